package com.galmetra.biz.course.mvp.model.bean

/** 学习地图 */
data class CourseMapIndexBean(
        var projectId: String? = null,
        var projectName: String? = null,
        var mobileMapTemplate: String? = null,
        var finished: Boolean? = null
)
