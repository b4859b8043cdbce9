package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.Utils
import com.galmetra.android.harvest.R

/** The web pages the app opens: the "web_url" setting, else the default of res/values/config.xml. */
object WebUrlUtils {

    fun webBaseUrl(): String = TbcSPUtils.getSP().getString("web_url", Utils.getApp().getString(R.string.app_web_url))

    /** 首页 */
    fun getHomeURL(): String = webBaseUrl() + "home.html"

    /** 学习档案 */
    fun getLearningFileURL(): String = webBaseUrl() + "learningFile.html"
}
