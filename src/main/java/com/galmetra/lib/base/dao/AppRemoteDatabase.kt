/*
 * Holds one process-wide Room database, app_remote.db, with the course study record table; it is
 * built lazily on first access.
 */
package com.galmetra.lib.base.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomDatabase.JournalMode
import com.blankj.utilcode.util.Utils

/** The app's Room database of study records waiting for the server. */
@Database(entities = [CourseStudyRecordBean::class], version = 1, exportSchema = false)
abstract class AppRemoteDatabase : RoomDatabase() {

    abstract fun getCourseStudyRecordDao(): CourseStudyRecordDao

    companion object {
        val instance: AppRemoteDatabase by lazy {
            // Main-thread queries are allowed, so DAO calls may run on, and block, the UI thread.
            Room.databaseBuilder(Utils.getApp(), AppRemoteDatabase::class.java, "app_remote.db")
                    .allowMainThreadQueries()
                    .setJournalMode(JournalMode.TRUNCATE)
                    .build()
        }
    }
}
