package com.galmetra.biz.course.utils

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmetra.backend.Backend
import com.galmetra.biz.course.R
import com.galmetra.biz.course.ui.popup.CourseSwipeCaptchaPopup
import com.galmetra.biz.web.ui.WebCourseWebActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.test.TestApp
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** The anti-cheat countdown as the web course screen runs it, with the seed's settings (1–1 minute). */
@RunWith(RobolectricTestRunner::class)
class PreventCheatIntervalUtilTest {
    private lateinit var backend: Backend
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        PreventCheatIntervalUtil.destroy()
        RxJavaPlugins.reset()
        backend.stop()
    }

    private fun open(): ActivityController<WebCourseWebActivity> {
        val app = RuntimeEnvironment.getApplication()
        app.intent2TbcWeb("网页课", backend.baseUrl() + "web/course.html", WebBizConstant.WebType.WEB_COURSE,
                Bundle().apply { putInt("minStudyTime", 30) })
        return Robolectric.buildActivity(WebCourseWebActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun captcha() = (ShadowDialog.getLatestDialog() as? CourseSwipeCaptchaPopup)?.takeIf { it.isShowing }

    private fun slide(popup: Dialog, hit: Boolean) {
        val gap = popup.findViewById<View>(R.id.vCourseCaptchaGap)!!
        val target = ((gap.layoutParams as ConstraintLayout.LayoutParams).horizontalBias * 100).roundToInt()
        val bar = popup.findViewById<SeekBar>(R.id.sbCourseCaptcha)!!
        bar.progress = if (hit) target else target - 20
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    @Test
    fun captchaAfterSixtyTicksThenFaceSuccessResumes() {
        val activity = open().get()
        tick(59)
        assertNull(captcha())
        tick(1)
        slide(captcha()!!, hit = true)
        assertNull(captcha())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        tick(60)
        assertNotNull(captcha())
    }

    @Test
    fun pauseStopsTheCount() {
        val controller = open()
        tick(30)
        controller.pause()
        tick(60)
        assertNull(captcha())
        controller.resume()
        tick(30)
        assertNotNull(captcha())
    }

    @Test
    fun captchaMissFinishesCourse() {
        val activity = open().get()
        tick(60)
        slide(captcha()!!, hit = false)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun checkTypeZeroStartsNothing() {
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean(functions = listOf(),
                courseSystemSetting = AppBaseInfoBean.CourseSystemSetting(0, 1, 1))
        open()
        tick(120)
        assertNull(captcha())
    }
}
