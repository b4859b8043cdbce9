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

    /** 课程中非视频资源的网页课 */
    fun getElsDetailAliUrl(courseId: String?, corpCode: String?, sourceId: String?, chapterId: String?, resourceId: String?): String =
            webBaseUrl() + "courseItem.html?courseId=$courseId&corpCode=$corpCode&sourceId=$sourceId&chapterId=$chapterId&resourceId=$resourceId"
}
