package com.galmetra.lib.base.dao

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

/** The answers of one paper kept on the device until the server holds them: JSON by examId. */
@Entity(tableName = "exam_answer_storage")
data class ExamAnswerStorageBean(
        @PrimaryKey val examId: String,
        val examAnswer: String
)

@Dao
interface ExamAnswerStorageDao {
    @Query("SELECT * FROM exam_answer_storage WHERE examId = :examId")
    fun queryExamAnswerStorageById(examId: String): ExamAnswerStorageBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReplaceExamAnswerStorage(bean: ExamAnswerStorageBean)

    @Query("DELETE FROM exam_answer_storage WHERE examId = :examId")
    fun deleteExamAnswerStorageById(examId: String)
}

@Database(entities = [ExamAnswerStorageBean::class], version = 1, exportSchema = false)
abstract class ExamRoomDatabase : RoomDatabase() {

    abstract fun examAnswerStorageDao(): ExamAnswerStorageDao

    companion object {
        /** Opens the exam answer database of the app (queries must run off the main thread). */
        @JvmStatic
        fun build(context: Context): ExamRoomDatabase =
                Room.databaseBuilder(context.applicationContext, ExamRoomDatabase::class.java, "exam_answer.db").build()
    }
}
