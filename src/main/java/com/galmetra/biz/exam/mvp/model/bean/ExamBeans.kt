package com.galmetra.biz.exam.mvp.model.bean

/** 监考设置：是否人脸核验、允许切屏次数 */
data class ExamInvigilateInfoBean(
        val examId: String? = null,
        val faceCheck: Boolean = false,
        val switchScreenLimit: Int = 0
)

/** 交卷后的成绩 */
data class ExamScoreInfoBean(
        val resultId: String? = null,
        val score: Int = 0,
        val totalScore: Int = 0,
        val pass: Boolean = false
)
