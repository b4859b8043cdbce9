package com.galmetra.biz.task.mvp.model.bean

/**
 * 任务-已下发课程
 */
data class IssuedCoursesBean(
        var coverImgUrl: String? = null,
        var courseTitle: String? = null,
        var validTime: Int? = null,
        var planStartTime: Long? = null,
        var planEndTime: Long? = null,
        var getScoreTime: Long? = null,
        var currentStep: String? = null,
        var currentStepRate: String? = null,
        var stepToGetScore: String? = null,
        var terminal: String? = null,
        var studyType: String? = null
)
