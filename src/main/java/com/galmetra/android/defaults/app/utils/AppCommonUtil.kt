package com.galmetra.android.defaults.app.utils

import android.view.Window
import android.view.WindowManager
import com.galmetra.lib.base.utils.FunctionReleaseUtils

object AppCommonUtil {
    /** Forbids screenshots of the window when the corporation released protection of [pageCode]. */
    @JvmStatic
    fun addWindowFlagSecure(window: Window, pageCode: String) {
        if (FunctionReleaseUtils.isReleaseFunction(pageCode)) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
