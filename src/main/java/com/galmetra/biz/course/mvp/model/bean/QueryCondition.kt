package com.galmetra.biz.course.mvp.model.bean

/** 自选课程查询条件：courseStatus 为逗号分隔的状态列表，null 不过滤 */
class QueryCondition(var courseStatus: String? = null)
