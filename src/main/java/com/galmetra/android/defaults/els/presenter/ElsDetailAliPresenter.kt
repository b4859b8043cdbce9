/*
 * Drives the course video screen. Each public call builds an ElsAliService request and runs it
 * through load, which adds the shared scheduler and error handling and hands the result to the
 * attached view. Each kind of request stores its subscription in a fixed slot of mSubscription: 0
 * chapters, 1 records, 2 play auth, 3 refreshed auth and 4 saves. A position is always written to
 * the local database before any server save. Once writeRecordWhileClose has run, closing stays
 * true for the rest of the presenter's life.
 */
package com.galmetra.android.defaults.els.presenter

import com.galmetra.android.defaults.app.business.base.BaseMVPModel
import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil
import com.galmetra.android.defaults.app.core.net.util.ServiceManager
import com.galmetra.android.defaults.els.api.ElsAliService
import com.galmetra.android.defaults.els.util.StudyLogBean
import com.galmetra.android.defaults.els.util.StudyLogUtils
import com.galmetra.android.defaults.els.view.ElsDetailAliView
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.dao.AppRemoteDatabase
import com.galmetra.lib.base.dao.CourseStudyRecordBean
import rx.Observable

/** The course video screen: chapters, study records, play auths and saving the position. */
class ElsDetailAliPresenter(view: ElsDetailAliView) : BaseMVPPresenter<ElsDetailAliView, BaseMVPModel>() {

    /**
     * The view is attached at construction, and load's callbacks check mView before they show
     * anything.
     */
    init {
        attachView(view)
    }

    /**
     * There is no model: every request goes straight to the service from ServiceManager.
     */
    override fun initModel(): BaseMVPModel? = null

    /** Set once the screen closes: its last save is not ended with the screen. */
    private var closing = false

    /**
     * This is a getter, so the service is fetched from ServiceManager on each use rather than
     * once.
     */
    private val service get() = ServiceManager.getService(ElsAliService::class.java)

    /**
     * This is the common body of the chapter, record and save requests, and null arguments stay in
     * the map as null values.
     */
    private fun course(courseId: String?, sourceId: String?, corpCode: String?) =
            mapOf("courseId" to courseId, "sourceId" to sourceId, "corpCode" to corpCode)

    /** Runs [call] in subscription [slot] (none when negative); [show] gets the result while the view is attached. */
    private fun <T> load(slot: Int, call: Observable<T>, show: (ElsDetailAliView, T) -> Unit) {
        // On error the progress is hidden and the error is shown through the view. Both branches
        // do nothing to the view while mView is null.
        val subscription = call.compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(
                { result -> mView?.let { show(it, result) } },
                { e -> mView?.apply { hideProgress(); showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e)) } })
        // A negative slot keeps the subscription out of mSubscription altogether.
        if (slot >= 0) mSubscription[slot] = subscription
    }

    /** The course's chapters; study logs from now on are of this course. */
    fun getCourseInfo(sourceId: String?, courseId: String?, corpCode: String?) {
        // The progress is hidden on either outcome: in the chapter callback or in load's error
        // branch.
        mView.showProgress()
        // This is set before the request, so study logs taken while the chapters load already
        // carry this user and course.
        StudyLogUtils.logBean = StudyLogBean(GlobalData.getInstance().userInfo?.userId, courseId)
        // Slot 0 holds the chapter request.
        load(0, service.getCourseChapters(course(courseId, sourceId, corpCode))) { view, chapters ->
            view.hideProgress()
            view.showAliChapterList(chapters)
        }
    }

    /**
     * Records reach the view without showing or hiding the progress indicator.
     */
    fun getStudyRecordList(courseId: String?, sourceId: String?, corpCode: String?) =
            load(1, service.listStudyRecords(course(courseId, sourceId, corpCode))) { view, records -> view.showStudyRecordList(records) }

    /**
     * The first play auth of a resource uses slot 2 and goes to showVideoPlayAuth.
     */
    fun getVideoPlayAuth(resourceRelId: String?) = load(2, service.getVideoPlayAuth(resourceRelId)) { view, auth -> view.showVideoPlayAuth(auth) }

    /**
     * This is the same request as getVideoPlayAuth, but it uses slot 3 and goes to
     * refreshVideoPlayAuth, so a refresh and a first load don't share a slot or a view callback.
     */
    fun refreshVideoPlayAuth(resourceRelId: String?) = load(3, service.getVideoPlayAuth(resourceRelId)) { view, auth -> view.refreshVideoPlayAuth(auth) }

    /** Keeps the position [currentPosition] (s) on the device, and on the server when [needSaveToCloud]. */
    fun updateCourseRecord(needSaveToCloud: Boolean, recordId: String?, sourceId: String?, courseId: String?, chapterId: String?,
                           resourceId: String?, currentStudyTime: Long, timeToFinish: Int, currentPosition: Long,
                           corpCode: String?, resourceType: String?, extra: Long) {
        // The local row is written on every call. A null resourceId returns before anything is
        // done, so there is no server save either. currentPosition is cut to Int, and a null
        // courseId is stored as an empty string.
        AppRemoteDatabase.instance.getCourseStudyRecordDao()
                .insert(CourseStudyRecordBean(resourceId ?: return, currentPosition.toInt(), courseId ?: ""))
        // Slot 4 is used normally, and -1 after writeRecordWhileClose. The body is the course map
        // plus the record fields; for example, currentPosition 125 is sent as 125 seconds. The
        // reply is ignored, and extra is never sent.
        if (needSaveToCloud) load(if (closing) -1 else 4, service.saveStudyRecord(course(courseId, sourceId, corpCode) + mapOf(
                "recordId" to recordId, "chapterId" to chapterId, "resourceId" to resourceId, "resourceType" to resourceType,
                "currentStudyTime" to currentStudyTime, "timeToFinish" to timeToFinish, "currentPosition" to currentPosition))) { _, _ -> }
    }

    /** The record of a screen that closes, also to the server. */
    fun writeRecordWhileClose(recordId: String?, sourceId: String?, courseId: String?, chapterId: String?, resourceId: String?,
                              currentStudyTime: Long, timeToFinish: Int, currentPosition: Long, corpCode: String?,
                              resourceType: String?, extra: Long) {
        // This is set before the save, so updateCourseRecord puts the save in no slot.
        closing = true
        // needSaveToCloud is forced to true, so the closing position always goes to the server as
        // well as to the device.
        updateCourseRecord(true, recordId, sourceId, courseId, chapterId, resourceId, currentStudyTime, timeToFinish, currentPosition, corpCode, resourceType, extra)
    }
}
