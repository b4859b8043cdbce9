package com.galmetra.lib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galmetra.lib.base.constant.WebBizConstant

/**
 * Opens [url] in the web page screen (biz.web's TbcWebActivity), or in the web course screen for
 * [WebBizConstant.WebType.WEB_COURSE]; [dataBundle] reaches the screen as its dataBundle. An activity
 * opens the web course for its result (request 511, the code the web course answers).
 */
@JvmOverloads
fun Context.intent2TbcWeb(title: String?, url: String?, type: Int? = null, dataBundle: Bundle? = null) {
    val screen = if (type == WebBizConstant.WebType.WEB_COURSE) "com.galmetra.biz.web.ui.WebCourseWebActivity"
    else "com.galmetra.biz.web.ui.TbcWebActivity"
    val intent = Intent().setClassName(this, screen).apply {
        putExtra(WebBizConstant.KEY_TITLE, title)
        putExtra(WebBizConstant.KEY_URL, url)
        putExtra(WebBizConstant.KEY_TYPE, type ?: WebBizConstant.WebType.WEB_NORMAL)
        putExtra(WebBizConstant.KEY_DATA_BUNDLE, dataBundle)
        if (this@intent2TbcWeb !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (this is Activity && type == WebBizConstant.WebType.WEB_COURSE) startActivityForResult(intent, 511) else startActivity(intent)
}

/** Sets the padding of the sides given, keeping the others. */
fun android.view.View.setPaddingAround(left: Int = paddingLeft, top: Int = paddingTop,
                                       right: Int = paddingRight, bottom: Int = paddingBottom) =
        setPadding(left, top, right, bottom)
