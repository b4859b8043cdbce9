package com.galmetra.lib.base.utils

import com.galmetra.lib.base.GlobalData

object FunctionReleaseUtils {
    /** Whether the server's app info lists [functionName] as released. */
    @JvmStatic
    fun isReleaseFunction(functionName: String): Boolean =
            GlobalData.getInstance().appBaseInfo.functions?.contains(functionName) == true
}
