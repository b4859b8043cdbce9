package com.galmetra.lib.base.api

import com.galmetra.android.harvest.R
import com.galmetra.lib.base.utils.TbcSPUtils
import com.blankj.utilcode.util.Utils

object UrlConstant {
    /** The backend's base URL: the "base_url" setting, else the app's default (res/values/config.xml). */
    val BASE_URL: String
        get() = TbcSPUtils.getSP().getString("base_url", Utils.getApp().getString(R.string.app_base_url))
}
