package com.galmetra.biz.course.mvp.model.bean

/**
 * 课程安排-学习计划
 * @property status COMPLETED 或 INCOMPLETE
 */
data class CourseArrangeBean(
        var id: String? = null,
        var planName: String? = null,
        var status: String? = null,
        var startTime: Long? = null,
        var endTime: Long? = null
)
