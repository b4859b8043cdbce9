package com.galmetra.biz.mine.mvp.model.bean

/**
 * 描述：签到结果
 */
data class SignInInfoBean(
        val continuousDays: Int,//连续签到天数
        val signed: Boolean//是否已签到
)
