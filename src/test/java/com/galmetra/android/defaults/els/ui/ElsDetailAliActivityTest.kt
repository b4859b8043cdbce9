/*
 * Robolectric tests that open the course video screen against a local test backend and drive it
 * through simulated time. They cover resuming, local and server saves, finishing, opening a web
 * item, blocked dragging and the anti-cheat check outcomes. Each test starts the backend, signs in
 * the seed user and clears the remote database; teardown closes the screen, the anti-cheat helper
 * and the backend.
 */
package com.galmetra.android.defaults.els.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.AppUtils
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView
import com.galmetra.android.defaults.app.core.net.util.ServiceManager
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo.RuleBean
import com.galmetra.android.defaults.els.api.ElsAliService
import com.galmetra.backend.Backend
import com.galmetra.lib.base.dao.*
import com.galmetra.lib.base.utils.*
import com.galmetra.test.TestApp
import com.galmetra.test.TestApp.waitUntil
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration
import kotlin.math.roundToInt

/** The course video (seed/els.json: c1 video r1 of 1000 s finished at 50%, server record at 20 s; c2 video r3). */
@RunWith(RobolectricTestRunner::class)
class ElsDetailAliActivityTest {
    private lateinit var backend: Backend
    private val dao get() = AppRemoteDatabase.instance.getCourseStudyRecordDao()
    private lateinit var screen: ActivityController<ElsDetailAliActivity>
    private val activity get() = screen.get()
    private val player get() = activity.findViewById<AliyunVodPlayerView>(R.id.els_detail_alivcplayer)!!

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
        // Every call to the computation scheduler now gets a fresh TestScheduler that is never
        // advanced, so Rx timers on it stay silent and only the main looper's clock moves time.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        AppRemoteDatabase.instance.clearAllTables()
    }

    @After
    fun tearDown() {
        // Wrapped in runCatching because a test failing before open leaves the lateinit screen
        // unset, and accessing it throws.
        runCatching { screen.pause().stop().destroy() }
        PreventCheatIntervalUtil.getUtil().destroy()
        RxJavaPlugins.reset()
        backend.stop()
    }

    /**
     * Builds the course info extra with the given rules, creates and resumes the activity, and
     * waits until playback has begun.
     */
    private fun open(id: String, code: String, vararg rules: RuleBean) {
        val info = ElsCourseInfo(id, code, sourceCourseId = "s$id", createCorpCode = "galmetra", ruleList = rules.toList())
        screen = Robolectric.buildActivity(ElsDetailAliActivity::class.java, Intent().putExtra("courseInfo", info)).setup()
        waitUntil { player.isPlaying }
    }

    /**
     * Advances the paused main looper by the given simulated seconds, running every task due in
     * that span; idle(0) runs only what is already due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The first server study record of course c1, fetched blocking; null once the server holds
     * none.
     */
    private fun server() = ServiceManager.getService(ElsAliService::class.java)
            .listStudyRecords(mapOf("courseId" to "c1")).toBlocking().first().firstOrNull()

    private fun View.texts(): List<TextView> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull(this as? TextView)
    /**
     * The list entry that shows exactly this text; first throws when there is none, which fails
     * the test.
     */
    private fun listed(text: String) = activity.findViewById<View>(R.id.els_detail_alivc_list)!!.texts().first { it.text == text }

    /** Slides the captcha home and takes the two face pictures. */
    private fun check() {
        waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.sbCourseCaptcha) != null } == true }
        val popup = ShadowDialog.getLatestDialog()
        val bar = popup.findViewById<SeekBar>(R.id.sbCourseCaptcha)!!
        // Sets the slider to the gap's horizontal bias as a percentage, so a bias of 0.37 gives
        // progress 37.
        bar.progress = (popup.findViewById<View>(R.id.vCourseCaptchaGap)!!.layoutParams as ConstraintLayout.LayoutParams).horizontalBias.times(100).roundToInt()
        // Setting progress is not a drag, so the stop-tracking callback is fired by hand to submit
        // the answer.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // Runs pending main-thread work, then confirms each of the two face-capture alert dialogs
        // in turn.
        repeat(2) { idle(0); ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
    }

    /** The result dialog after a check. */
    private fun result(): MaterialDialog {
        check()
        waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    private fun MaterialDialog.shows(text: String) = assertTrue(view.texts().any { it.text.contains(text) })

    @Test
    fun resumesAtLocalPositionSavesEveryFifthTickToCloudFinishesAndWritesCloseRecord() {
        // Local record: r1 at 30 s, which the screen must resume from.
        dao.insert(CourseStudyRecordBean("r1", 30, "c1"))
        open("c1", "C1")
        assertEquals(30L, player.currentPosition / 1000)
        // The save tick is 10 s in debug builds and 60 s otherwise, so the bounds below scale with
        // it.
        val tick = if (AppUtils.isAppDebug()) 10L else 60L
        idle(tick * 4)
        // After four ticks the local record has moved by the played time, with one second of
        // slack: in debug 30 + 40 gives 69..70.
        assertTrue(dao.queryCourseStudyRecordByResourceId("r1")!!.currentPosition in 29 + tick * 4..30 + tick * 4)
        // The server still holds the seed's 20 s, because only the fifth tick uploads.
        assertEquals(20L, server()!!.currentPosition)
        idle(tick)
        waitUntil { server()!!.currentPosition in 29 + tick * 5..30 + tick * 5 }
        // Plays on to 10 s past 500 s, the 50% finish mark of the 1000 s video.
        idle(500 - 30 - tick * 5 + 10)
        assertEquals("已完成", listed("已完成").text)
        // Leaving the screen must upload a close record at 509..510 s with confirmFinish set to 1.
        activity.finish()
        screen.pause()
        waitUntil { server()!!.run { currentPosition in 509L..510L && confirmFinish == 1 } }
        screen.stop().destroy()
        idle(tick * 2)
    }

    @Test
    fun otherItemOpensWebCourseAndStudyLogsReachServer() {
        open("c1", "C1")
        idle(1)
        Thread.sleep(600)
        (listed("安全生产讲义").parent as View).performClick()
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == "com.galmetra.biz.web.ui.WebCourseWebActivity" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.els_detail_cover_rl)!!.visibility)
        // Runs the study-log upload job directly through CC; it must empty the stored
        // els_study_logs array and reach saveStudyLogs.do.
        CC.obtainBuilder("name_course").setActionName("action_course_start_course_study_log_job_service").build().call()
        waitUntil { TbcSPUtils.getSP().getString("els_study_logs") == "[]" }
        assertTrue(backend.requests.contains("ubr/saveStudyLogs.do"))
    }

    @Test
    fun finishedVideoLeavesNoDragToAnUnrecordedOne() {
        // Marks r1 as finished on the server (600 s against a 500 s finish time), so the drag
        // limit is tested on a different, unrecorded video.
        ServiceManager.getService(ElsAliService::class.java).saveStudyRecord(mapOf("courseId" to "c1", "chapterId" to "ch1",
                "resourceId" to "r1", "currentPosition" to 600, "timeToFinish" to 500)).toBlocking().first()
        open("c1", "C1")
        idle(1)
        Thread.sleep(600)
        (listed("安全生产实务").parent as View).performClick()
        waitUntil { player.isPlaying && player.duration == 800_000L }
        // The seek bar is found by position, as the second child of the player's second child.
        val bar = (player.getChildAt(1) as ViewGroup).getChildAt(1) as SeekBar
        // A drag to 300 must be refused, so the position stays below 300 000 ms.
        bar.progress = 300
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertTrue(player.currentPosition < 300_000)
    }

    @Test
    fun ruleChecksRetryOnOneAndFourResumeOnZeroAndExitOnThree() {
        open("c2", "C2", RuleBean(3, 1), RuleBean(6, 2))
        // Four simulated seconds bring up the first check.
        idle(4)
        // The first two checks end in face errors, and each positive button retries.
        result().apply { shows("人脸验证失败") }.getActionButton(WhichButton.POSITIVE).performClick()
        result().apply { shows("人脸比对不一致") }.getActionButton(WhichButton.POSITIVE).performClick()
        // The third check passes and playback resumes.
        check()
        waitUntil { player.isPlaying }
        idle(3)
        // A later check times out, and its negative button leaves the screen.
        result().apply { shows("验证超时") }.getActionButton(WhichButton.NEGATIVE).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ruleCodeTwoDeletesRecords() {
        dao.insert(CourseStudyRecordBean("r1", 22, "c1"))
        open("c1", "C1", RuleBean(25, 1))
        idle(4)
        // This result clears the study record locally and, as the following wait shows, on the
        // server.
        result().shows("学习记录已清除")
        assertNull(dao.queryCourseStudyRecordByResourceId("r1"))
        waitUntil { server() == null }
    }
}
