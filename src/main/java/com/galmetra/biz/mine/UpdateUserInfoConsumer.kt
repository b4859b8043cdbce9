/*
 * An RxJava consumer that stores each UserInfoBean it receives as the current user, replacing any
 * earlier one.
 */
package com.galmetra.biz.mine

import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.UserInfoBean
import io.reactivex.rxjava3.functions.Consumer

/**
 * 描述：保存服务器返回的最新用户信息
 */
object UpdateUserInfoConsumer : Consumer<UserInfoBean> {
    override fun accept(userInfoBean: UserInfoBean) {
        GlobalData.getInstance().userInfo = userInfoBean
    }
}
