package com.galmetra.lib.base.utils

/** Hands the anti-cheat check on to the course module's implementation, found by class name. */
object PreventCheatIntervalUtil {

    private val courseUtil: PreventCheatIntervalBase by lazy {
        Class.forName("com.galmetra.biz.course.utils.PreventCheatIntervalUtil")
                .getField("INSTANCE").get(null) as PreventCheatIntervalBase
    }

    @JvmStatic
    fun getUtil(): PreventCheatIntervalBase = courseUtil
}
