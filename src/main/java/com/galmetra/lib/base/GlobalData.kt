package com.galmetra.lib.base

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcSPUtils

/**
 * The signed-in user and the app settings, kept in memory and in the "tbc" preferences
 * (CURRENTUSER, APP_BASE_INFO) so that they outlive the process.
 */
class GlobalData private constructor() {

    var userInfo: UserInfoBean? = null
        get() {
            if (field == null) {
                val json = TbcSPUtils.getSP().getString(CURRENT_USER, "")
                if (json.isNotEmpty()) field = GsonUtils.fromJson(json, UserInfoBean::class.java)
            }
            return field
        }
        set(value) {
            field = value
            TbcSPUtils.getSP().put(CURRENT_USER, if (value == null) "" else GsonUtils.toJson(value))
        }

    var appBaseInfo: AppBaseInfoBean = AppBaseInfoBean()
        get() {
            if (field.functions == null) {
                val json = TbcSPUtils.getSP().getString(APP_BASE_INFO, "")
                if (json.isNotEmpty()) field = GsonUtils.fromJson(json, AppBaseInfoBean::class.java)
            }
            return field
        }
        set(value) {
            field = value
            TbcSPUtils.getSP().put(APP_BASE_INFO, GsonUtils.toJson(value))
        }

    /** The name of the app's coin, as the corporation calls it. */
    val coinName: String get() = appBaseInfo.coinName ?: "TBC币"

    /** The name of the app's credits, as the corporation calls it. */
    val credit: String get() = appBaseInfo.creditName ?: "积分"

    companion object {
        const val CURRENT_USER = "CURRENTUSER"
        const val APP_BASE_INFO = "APP_BASE_INFO"
        private val INSTANCE by lazy { GlobalData() }

        @JvmStatic
        fun getInstance(): GlobalData = INSTANCE
    }
}
