package com.galmetra.android.defaults.exam.domain

/** 我的考试 */
class ExamInfoNew(
        val examId: String? = null,
        val examName: String? = null,
        val startTime: Long = 0,
        val endTime: Long = 0,
        val complete: Boolean = false
)

/** 我的答题（练习）；errorCount 为答错的题数 */
class Exercise(
        val exerciseId: String? = null,
        val exerciseName: String? = null,
        val version: String? = null,
        val errorCount: Int = 0
)

/** 试卷：所属练习、本次答题记录 id 与题目 */
class ExamPagerBean(
        val exerciseVO: Exercise? = null,
        val resultId: String? = null,
        val questions: List<Any>? = null
)
