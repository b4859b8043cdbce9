/*
 * Lookups over a course's chapter list and the server's study records. They find the latest
 * record, the chapter and resource indices that record points to, and records or resources by id.
 */
package com.galmetra.android.defaults.els.util

import com.galmetra.android.defaults.els.domain.AliChapterInfo
import com.galmetra.android.defaults.els.domain.AliVideoInfo
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo

/** Finds records and resources in a course's chapters; a position not found is 0. */
object ElsPlayUtil {

    /** The record studied last. */
    @JvmStatic
    fun getRecordInfoByComfirmLearning(records: List<AliplayRecordInfo>): AliplayRecordInfo? =
            records.maxByOrNull { it.lastStudyTime }

    /**
     * indexOfFirst gives -1 when no chapter matches; maxOf turns that into 0, the first chapter. A
     * null record matches a chapter whose chapterId is null.
     */
    @JvmStatic
    fun getGroupPositionByChapterId(record: AliplayRecordInfo?, chapters: List<AliChapterInfo>): Int =
            maxOf(0, chapters.indexOfFirst { it.chapterId == record?.chapterId })

    /**
     * As with chapters, a miss or a null record without a null-id match falls back to index 0.
     */
    @JvmStatic
    fun getChildPositionByVideoId(record: AliplayRecordInfo?, resources: List<AliVideoInfo>): Int =
            maxOf(0, resources.indexOfFirst { it.resourceId == record?.resourceId })

    @JvmStatic
    fun getRecordInfoByVideoId(resourceId: String?, records: List<AliplayRecordInfo>): AliplayRecordInfo? =
            records.firstOrNull { it.resourceId == resourceId }

    /**
     * The result is null when the chapter is absent or the resource is not in it.
     */
    @JvmStatic
    fun getAliVideoInfoByVideoId(resourceId: String?, chapterId: String?, chapters: List<AliChapterInfo>): AliVideoInfo? =
            chapters.firstOrNull { it.chapterId == chapterId }?.resourceDTOS?.firstOrNull { it.resourceId == resourceId }
}
