/*
 * Opens WebCourseWebActivity the way the app does, through intent2TbcWeb with a minimum and a
 * current number of study minutes. The RxJava computation scheduler is swapped for a
 * TestScheduler, so the anti-cheat countdown moves only when tick() advances it, while the banner
 * and the back delay follow the main looper's clock. The tests cover the banner, the full-screen
 * toggle, the result sent on back, when the captcha appears, how pausing, a second screen or a
 * single check stop the count, how a miss finishes the course, and that check type zero starts
 * nothing.
 */
package com.galmetra.biz.web.ui

import android.app.*
import android.content.pm.ActivityInfo
import android.os.*
import android.view.*
import android.widget.*
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmetra.backend.Backend
import com.galmetra.biz.course.ui.popup.CourseSwipeCaptchaPopup
import com.galmetra.biz.web.R
import com.galmetra.lib.base.*
import com.galmetra.lib.base.bean.*
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.test.TestApp
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** The web course screen and its anti-cheat countdown (seed settings: 1–1 minute). */
@RunWith(RobolectricTestRunner::class)
class WebCourseWebActivityTest {
    private lateinit var backend: Backend
    /**
     * TestScheduler time moves only through advanceTimeBy, so the countdown never runs on
     * wall-clock time.
     */
    private val clock = TestScheduler()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
        // The handler affects only computation schedulers asked for after it is installed; reset()
        // in tearDown removes it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        // The utility is a process-wide instance, so without destroy() a running countdown would
        // carry into the next test.
        PreventCheatIntervalUtil.getUtil().destroy()
        RxJavaPlugins.reset()
        backend.stop()
    }

    private fun open(min: Int, current: Int = 0): org.robolectric.android.controller.ActivityController<WebCourseWebActivity> {
        val app = RuntimeEnvironment.getApplication()
        app.intent2TbcWeb("网页课", backend.baseUrl() + "web/course.html", WebBizConstant.WebType.WEB_COURSE,
                Bundle().apply { putInt("minStudyTime", min); putInt("currentStudyTime", current) })
        // intent2TbcWeb starts from the application; Robolectric records that intent, and building
        // the activity from it delivers the study-time extras.
        return Robolectric.buildActivity(WebCourseWebActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * The banner is the first TextView directly inside clTbcWebLayout; it is null when there is
     * none, as in the test for the reached minimum.
     */
    private fun Activity.banner() = findViewById<ViewGroup>(R.id.clTbcWebLayout)!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .filterIsInstance<TextView>().firstOrNull()?.text?.toString()

    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Timer callbacks post work to the main thread, and idle() runs that work so dialogs
        // appear before the next assertion.
        looper.idle()
    }

    /**
     * A captcha that was dismissed counts as absent.
     */
    private fun captcha() = (ShadowDialog.getLatestDialog() as? CourseSwipeCaptchaPopup)?.takeIf { it.isShowing }

    private fun slide(hit: Boolean) {
        val popup = captcha()!!
        val gap = popup.findViewById<View>(R.id.vCourseCaptchaGap)!!
        val bar = popup.findViewById<SeekBar>(R.id.sbCourseCaptcha)!!
        // The gap's horizontal bias (0–1) maps to progress 0–100. For example, a bias of 0.43
        // gives 43 for a hit and 23 for a miss.
        bar.progress = ((gap.layoutParams as ConstraintLayout.LayoutParams).horizontalBias * 100).roundToInt() - if (hit) 0 else 20
        // Setting progress does not fire the drag-end callback, so the test invokes the listener
        // by hand.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    @Test
    fun bannerCountsFullScreenTogglesAndBackSendsResult() {
        val activity = open(30, 12).get()
        assertEquals("今日最少学习30分钟，已学习12分钟", activity.banner())
        // The minute counter runs on the main looper's clock, not the TestScheduler, so one minute
        // of idling moves the banner from 12 to 13.
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals("今日最少学习30分钟，已学习13分钟", activity.banner())

        val right = activity.findViewById<TextView>(R.id.tvTbcWebRight)!!
        right.performClick()
        assertEquals("退出全屏", right.text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // While the screen is full screen, back only leaves full screen and switches the
        // orientation back to portrait.
        activity.onBackPressed()
        assertEquals("全屏", right.text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        activity.onBackPressed()
        val web = activity.findViewById<BridgeWebView>(R.id.bridgeWebView)!!
        // fetchQueue returns the JS messages queued for the page; both the exit message and the
        // save-record message must have been sent.
        val queued = (shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE) as BridgeWebView.JsInterface).fetchQueue()
        assertTrue(queued.contains("exitH5Study") && queued.contains("saveRecordWhileClose"))
        // The activity finishes only after a short delay, so the looper is idled for 600 ms first.
        looper.idleFor(Duration.ofMillis(600))
        assertTrue(activity.isFinishing)
        assertEquals(WebCourseWebActivity.WEB_COURSE_RESULT_CODE, shadowOf(activity).resultCode)
    }

    @Test
    fun noBannerWhenTodayReachesMinimum() {
        assertNull(open(30, 30).get().banner())
    }

    @Test
    fun captchaAfterSixtyTicksThenFaceSuccessResumes() {
        val activity = open(30).get()
        // With the one-minute seed setting, no captcha shows at 59 s and it shows exactly at 60 s.
        tick(59)
        assertNull(captcha())
        tick(1)
        slide(hit = true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertFalse(activity.isFinishing)
        // After a successful slide and confirmation, the count starts over and another full 60 s
        // brings the captcha back.
        tick(60)
        assertNotNull(captcha())
    }

    @Test
    fun pauseStopsTheCount() {
        val controller = open(30)
        // A total of 30 s before the pause and 30 s after it reaches the 60 s mark, so the 60 s
        // spent paused is not counted.
        tick(30)
        controller.pause()
        tick(60)
        assertNull(captcha())
        controller.resume()
        tick(30)
        assertNotNull(captcha())
    }

    @Test
    fun anotherScreenOrSingleCheckStopsTheRunningCountdown() {
        open(30)
        // The second screen's pause also stops the first screen's countdown, because both share
        // one utility instance.
        open(30).pause()
        tick(60)
        assertNull(captcha())
        open(30)
        // A single check replaces the countdown started by this third screen, so no captcha
        // follows.
        PreventCheatIntervalUtil.getUtil().showCheckOnly(RuntimeEnvironment.getApplication(), null, null, null)
        tick(60)
        assertNull(captcha())
    }

    @Test
    fun captchaMissFinishesCourse() {
        val activity = open(30).get()
        tick(60)
        slide(hit = false)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun checkTypeZeroStartsNothing() {
        // The first setting value is 0 here, and the test expects no captcha even after two full
        // minutes.
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean(listOf(), courseSystemSetting = AppBaseInfoBean.CourseSystemSetting(0, 1, 1))
        open(30)
        tick(120)
        assertNull(captcha())
    }
}
