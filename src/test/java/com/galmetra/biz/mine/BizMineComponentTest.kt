package com.galmetra.biz.mine

import android.app.Activity
import android.content.Context
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.Utils
import com.galmetra.backend.Backend
import com.galmetra.lib.base.GlobalData
import com.galmetra.test.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BizMineComponentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // startBackend clears the preferences and sets userInfo to null, so the seed sign-in must
        // come after it.
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * The vararg follows a defaulted context, so callers that only pass params must name them
     * (params = arrayOf(...)), as the upload calls do.
     */
    private fun call(action: String, context: Context = Utils.getApp(), vararg params: Pair<String, Any?>): CCResult {
        var result: CCResult? = null
        val builder = CC.obtainBuilder("biz_mine").setActionName(action).setContext(context)
        params.forEach { builder.addParam(it.first, it.second) }
        builder.build().callAsync { _, r -> result = r }
        // waitUntil idles the main looper so the callback can run, and throws AssertionError after
        // 5 s; the !! below holds because it returns only once result is set.
        TestApp.waitUntil { result != null }
        return result!!
    }

    @Test
    fun actionsAnswerThroughTheBackend() {
        val user = GlobalData.getInstance().userInfo!!
        // The stale name means the wait below passes only when the update action has written the
        // backend's user back into GlobalData.
        GlobalData.getInstance().userInfo = user.copy(userName = "旧名")
        assertTrue(call("mine_update_user_info").isSuccess)
        TestApp.waitUntil { GlobalData.getInstance().userInfo!!.userName == "张三" }

        assertEquals(50, call("mine_user_tbc_coin_count").getDataItem<Int>("coinAmount"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(3, call("mine_auto_sign_in", activity).getDataItem<Int>("continuousDays"))
        assertEquals("签到成功，已连续签到3天", ShadowToast.getTextOfLatestToast())
        // This second sign-in uses the application context and is expected to come back as a
        // business error rather than a day count.
        assertEquals(CCResult.CODE_ERROR_BUSINESS, call("mine_auto_sign_in").code)

        val face = call("mine_face_info_upload", params = arrayOf("faceSupplier" to "aliyun", "imgPath" to "/data/face.jpg"))
        assertEquals("aliyun", face.getDataItem<String>("faceSupplier"))
        assertEquals("/data/face.jpg", GlobalData.getInstance().userInfo!!.faceUrl)
        // requests logs each path without its leading slash, so this shows the upload reached the
        // backend's face route.
        assertTrue(backend.requests.contains("face/saveFaceDetect.do"))

        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("mine_unknown").code)
    }

    @Test
    fun serverErrorsComeBackAsErrorResults() {
        // An unknown userId makes the backend raise a Failure; its message comes back here as
        // errorMessage.
        GlobalData.getInstance().userInfo = GlobalData.getInstance().userInfo!!.copy(userId = "nobody")
        val coin = call("mine_user_tbc_coin_count")
        assertEquals(CCResult.CODE_ERROR_BUSINESS, coin.code)
        assertEquals("用户不存在", coin.errorMessage)

        val face = call("mine_face_info_upload", params = arrayOf("faceSupplier" to "aliyun"))
        assertEquals("缺少人脸图片", face.errorMessage)

        // With no user stored at all, the call still ends in a business error result.
        GlobalData.getInstance().userInfo = null
        assertEquals(CCResult.CODE_ERROR_BUSINESS, call("mine_user_tbc_coin_count").code)
    }
}
