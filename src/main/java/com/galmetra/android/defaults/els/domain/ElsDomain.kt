package com.galmetra.android.defaults.els.domain

/** A chapter of a course, with its resources and play settings (1 allows drag / high speed). */
data class AliChapterInfo(
        var chapterId: String? = null,
        var chapterName: String? = null,
        var allowDrag: Int? = null,
        var allowHighSpeed: Int? = null,
        var customAliVideoCorp: Boolean? = null,
        /** Share of the duration that finishes a video (0..1). */
        var finishPercent: Double? = null,
        var resourceDTOS: List<AliVideoInfo> = emptyList()
)

/** A resource of a chapter: a video ("video" in its type) or another item shown as a web course. */
data class AliVideoInfo(
        var resourceId: String? = null,
        var resourceRelId: String? = null,
        var resourceType: String? = null,
        var resourceName: String? = null,
        /** Seconds. */
        var playTime: Long? = null,
        var minStudyTime: Int? = null
)

/** How to play a video: a play auth by video id, else the play URL; [duration] in seconds. */
data class AliplayAuthInfo(
        var videoId: String? = null,
        var playAuth: String? = null,
        var playUrl: String? = null,
        var title: String? = null,
        var coverURL: String? = null,
        var duration: Long = 0
)

/** The server's study record of a resource; [currentPosition] in seconds, [confirmFinish] 1 when finished. */
data class AliplayRecordInfo(
        var recordId: String? = null,
        var chapterId: String? = null,
        var resourceId: String? = null,
        var currentPosition: Long = 0,
        var confirmFinish: Int? = null,
        var lastStudyTime: Long = 0,
        /** The course changed since this record was made. */
        var isAlert: Boolean = false
)

/** One entry of a regulatory check sent to the server. */
data class CommitSelectiveBean(
        val courseCode: String,
        val rule: Int?,
        val ruleType: Int,
        val ruleTime: Long,
        val base64: String?,
        val selectJudge: Int?
)
