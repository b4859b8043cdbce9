package com.galmetra.biz.web.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.galmetra.backend.Backend
import com.galmetra.biz.web.R
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.test.TestApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebCourseWebActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean(functions = listOf())
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(min: Int, current: Int): WebCourseWebActivity {
        val app = RuntimeEnvironment.getApplication()
        app.intent2TbcWeb("网页课", backend.baseUrl() + "web/course.html", WebBizConstant.WebType.WEB_COURSE,
                Bundle().apply { putInt("minStudyTime", min); putInt("currentStudyTime", current) })
        return Robolectric.buildActivity(WebCourseWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun WebCourseWebActivity.banner() = findViewById<android.view.ViewGroup>(R.id.clTbcWebLayout)!!
            .let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.filterIsInstance<TextView>().firstOrNull()?.text?.toString()

    @Test
    fun bannerCountsFullScreenTogglesAndBackSendsResult() {
        val activity = open(30, 12)
        assertEquals("今日最少学习30分钟，已学习12分钟", activity.banner())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals("今日最少学习30分钟，已学习13分钟", activity.banner())

        val right = activity.findViewById<TextView>(R.id.tvTbcWebRight)!!
        right.performClick()
        assertEquals("退出全屏", right.text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.onBackPressed()
        assertEquals("全屏", right.text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        activity.onBackPressed()
        val webView = activity.findViewById<BridgeWebView>(R.id.bridgeWebView)!!
        val page = shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE) as BridgeWebView.JsInterface
        val queued = page.fetchQueue()
        assertTrue(queued.contains("exitH5Study") && queued.contains("saveRecordWhileClose"))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(activity.isFinishing)
        assertEquals(WebCourseWebActivity.WEB_COURSE_RESULT_CODE, shadowOf(activity).resultCode)
    }

    @Test
    fun noBannerWhenTodayReachesMinimum() {
        assertNull(open(30, 30).banner())
    }
}
