package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SpanUtils

object StringFormatUtils {

    /** The string [stringRes] in the colour [colorRes]. */
    fun formatColorCharSequence(stringRes: Int, colorRes: Int): CharSequence =
            formatColorCharSequence(ResUtils.getString(stringRes), ResUtils.getColor(colorRes))

    /** [text] in the colour int [color]. */
    fun formatColorCharSequence(text: String?, color: Int): CharSequence =
            SpanUtils().append(text ?: "").setForegroundColor(color).create()
}
