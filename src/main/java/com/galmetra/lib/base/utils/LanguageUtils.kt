package com.galmetra.lib.base.utils

import java.util.Locale

object LanguageUtils {
    /** The system language code, such as "zh" or "en". */
    fun getSystemLanguage(): String = Locale.getDefault().language
}
