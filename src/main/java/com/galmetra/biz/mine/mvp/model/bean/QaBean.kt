package com.galmetra.biz.mine.mvp.model.bean

/**
 * 描述：收藏的问答（此处没有界面读取其字段）
 */
class QaBean
