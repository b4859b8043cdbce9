package com.galmetra.biz.course.mvp.model.bean

/**
 * 自选课程
 * @property courseStatus STUDY、NOT_STARTED、HAS_EXPIRED 或 HAS_ENDED
 */
data class CourseInfo(
        var courseId: String? = null,
        var courseTitle: String? = null,
        var coverImgUrl: String? = null,
        var courseStatus: String? = null
)
