package com.galmetra.android.defaults.els.util

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.android.defaults.els.api.UbrApiService
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.utils.TbcSPUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.schedulers.Schedulers

/** What the learner does in a course, kept until uploaded. */
data class StudyLogBean(
        var userId: String? = null,
        var courseId: String? = null,
        var courseItemId: String? = null,
        var courseItemName: String? = null,
        var videoDuration: Long? = null,
        var minStudyTime: Int? = null,
        /** Speed of a SPEED_CHANGE. */
        var mark: Float? = null,
        var action: String? = null,
        var time: Long = 0
)

/** Study logs: each one is [logBean] at the moment of an action, stored until the upload. */
object StudyLogUtils {
    private const val KEY = "els_study_logs"

    /** The course and item being studied; no log is kept while null. */
    @JvmField
    var logBean: StudyLogBean? = null

    private fun stored(): MutableList<StudyLogBean> = GsonUtils.fromJson<MutableList<StudyLogBean>>(
            TbcSPUtils.getSP().getString(KEY, "[]"), object : TypeToken<MutableList<StudyLogBean>>() {}.type)

    @JvmStatic
    fun saveStudyLog(action: String) {
        val bean = logBean ?: return
        val logs = stored().apply { add(bean.copy(action = action, time = System.currentTimeMillis())) }
        TbcSPUtils.getSP().put(KEY, GsonUtils.toJson(logs))
    }

    /** Uploads the stored logs; those uploaded are removed. */
    fun uploadStudyLogs() {
        val logs = stored()
        if (logs.isEmpty()) return
        RetrofitManager.createApiService(UbrApiService::class.java).saveStudyLogs(logs)
                .subscribeOn(Schedulers.io())
                .subscribe({ if (it.isSuccess) TbcSPUtils.getSP().put(KEY, GsonUtils.toJson(stored().drop(logs.size))) }, {})
    }
}
