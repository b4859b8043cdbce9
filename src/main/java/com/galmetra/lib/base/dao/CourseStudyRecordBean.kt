package com.galmetra.lib.base.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The locally kept study position of one course resource. */
@Entity(tableName = "course_study_record")
data class CourseStudyRecordBean(
        @PrimaryKey var resourceId: String = "",
        var currentPosition: Int = 0,
        var courseId: String = ""
)
