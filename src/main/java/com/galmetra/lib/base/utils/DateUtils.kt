/*
 * Formats an epoch-millisecond time with a given pattern in the device locale; null gives an empty
 * string.
 */
package com.galmetra.lib.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * 毫秒时间戳按 pattern 格式化；为空时返回空串
     */
    fun transferLongToDate(pattern: String, time: Long?): String {
        if (time == null) return ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
