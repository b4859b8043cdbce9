package com.galmetra.android.defaults.els.repository

import com.galmetra.lib.base.dao.AppRemoteDatabase

/** The course data kept on the device. */
object ElsCourseLocalDataSource {
    /** Forgets the local study positions of the course. */
    fun deleteElsCourseInfo(courseId: String) = AppRemoteDatabase.instance.getCourseStudyRecordDao().deleteByCourseId(courseId)
}
