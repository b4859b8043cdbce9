package com.galmetra.lib.base.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomDatabase.JournalMode
import com.blankj.utilcode.util.Utils

/** The app's local Room database: the network log. The debug screen reads it on the main thread. */
@Database(entities = [NetworkLocalLogBean::class], version = 1, exportSchema = false)
abstract class AppLocalDatabase : RoomDatabase() {

    abstract fun getNetworkLocalLogDao(): NetworkLocalLogDao

    companion object {
        val instance: AppLocalDatabase by lazy {
            Room.databaseBuilder(Utils.getApp(), AppLocalDatabase::class.java, "app_local.db")
                    .allowMainThreadQueries()
                    .setJournalMode(JournalMode.TRUNCATE)
                    .build()
        }
    }
}
