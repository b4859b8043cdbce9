package com.galmetra.lib.base.bean

/** The signed-in user, as the backend's user/get.do gives it and CURRENTUSER stores it. */
data class UserInfoBean(
        var userId: String? = null,
        var userName: String? = null,
        var nickName: String? = null,
        var corpCode: String? = null,
        var organizeName: String? = null,
        var mobile: String? = null,
        var faceUrl: String? = null,
        var frameUrl: String? = null,
        var customClgBgUrl: String? = null,
        var idCard: String? = null,
        var idCardType: String? = null
)
