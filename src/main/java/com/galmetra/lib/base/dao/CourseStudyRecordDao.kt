/*
 * Reads, saves and clears locally kept study positions: there is one row per resourceId, each
 * insert replaces it, and rows are removed in bulk by course.
 */
package com.galmetra.lib.base.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CourseStudyRecordDao {
    /**
     * Returns null when no position has been saved for the resource.
     */
    @Query("SELECT * FROM course_study_record WHERE resourceId = :resourceId")
    fun queryCourseStudyRecordByResourceId(resourceId: String): CourseStudyRecordBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: CourseStudyRecordBean)

    @Query("DELETE FROM course_study_record WHERE courseId = :courseId")
    fun deleteByCourseId(courseId: String)
}
