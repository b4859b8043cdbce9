package com.galmetra.lib.base.constant

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils

object CommonConstant {
    /** The app's own folder in external storage, with a trailing slash. */
    @JvmField
    val TBC_DIR = PathUtils.getExternalAppFilesPath() + "/tbc/"

    /** Where saved pictures go. */
    @JvmField
    val TBC_IMG_DIR = TBC_DIR + "img/"

    /** Debug mode: the app's debuggable build. */
    @JvmStatic
    fun getDebugMode(): Boolean = AppUtils.isAppDebug()
}
