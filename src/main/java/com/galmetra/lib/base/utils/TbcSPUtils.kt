package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SPUtils

object TbcSPUtils {
    /** The app's own preferences file. */
    @JvmStatic
    fun getSP(): SPUtils = SPUtils.getInstance("tbc")
}
