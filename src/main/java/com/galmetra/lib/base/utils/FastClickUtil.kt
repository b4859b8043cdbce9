package com.galmetra.lib.base.utils

object FastClickUtil {
    private const val MIN_INTERVAL_MS = 1000L
    private var lastTime = 0L

    /** True when called again within a second of the last call that was let through. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime < MIN_INTERVAL_MS) return true
        lastTime = now
        return false
    }
}
