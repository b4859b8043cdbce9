package com.galmetra.lib.base.constant

object WebBizConstant {
    /** Intent extras of the web page screens. */
    const val KEY_TITLE = "title"
    const val KEY_URL = "url"
    const val KEY_TYPE = "type"
    const val KEY_DATA_BUNDLE = "dataBundle"

    /** Kinds of web page; a web course opens in its own screen. */
    object WebType {
        const val WEB_NORMAL = 0
        const val WEB_COURSE = 1
    }
}
