package com.galmetra.lib.base.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CourseStudyRecordDao {
    @Query("SELECT * FROM course_study_record WHERE resourceId = :resourceId")
    fun queryCourseStudyRecordByResourceId(resourceId: String): CourseStudyRecordBean?
}
