package com.galmetra.test

import android.os.Environment
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.backend.Backend
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcSPUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Test support: the backend stand-in pointed at by the app's settings, and main-looper waits. */
object TestApp {

    /**
     * Starts the stand-in and points the "base_url"/"web_url" settings at it. Also mounts external
     * storage as on a phone (CommonConstant.TBC_DIR keeps the path it finds on first use).
     */
    fun startBackend(): Backend {
        // the preferences and GlobalData are process-wide: start each test signed out
        TbcSPUtils.getSP().clear(true)
        GlobalData.getInstance().userInfo = null
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean()
        // Mounted storage, so what the app writes under its external folders lands in the test's temp folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val backend = Backend.start()
        TbcSPUtils.getSP().put("base_url", backend.baseUrl())
        TbcSPUtils.getSP().put("web_url", backend.baseUrl() + "web/")
        return backend
    }

    /** Stores the seed user and app settings as a finished sign-in leaves them. */
    fun signInSeedUser() {
        val seed = Backend.seed("mine.json")
        GlobalData.getInstance().userInfo = GsonUtils.fromJson(seed.get("user").toString(), UserInfoBean::class.java)
        GlobalData.getInstance().appBaseInfo = GsonUtils.fromJson(seed.get("appBaseInfo").toString(), AppBaseInfoBean::class.java)
    }

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }
}
