/*
 * Pairs the presenter and view of the mine index screen: the view asks the presenter for data, and
 * each presenter request has a matching view callback for its result.
 */
package com.galmetra.biz.mine.mvp.contract

import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.UserInfoBean

/**
 * 描述：“我的”首页 MVP 协议类
 */
interface MineIndexContract {
    /**
     * IPresenter<View> ties this presenter to the View declared below.
     */
    interface Presenter : IPresenter<View> {
        //获取用户基本信息
        fun getUserBaseInfo()
        //获取用户统计信息
        fun getUserStatisticsInfo(userId: String)
        //获取在线客服链接
        fun getOnlineServiceLink()
    }

    /**
     * Every result arrives non-null.
     */
    interface View : IBaseView {
        //获取用户基本信息
        fun getUserBaseInfoResult(userInfoBean: UserInfoBean)
        //获取用户统计信息
        fun getUserStatisticsInfoResult(userStatisticsBean: UserStatisticsBean)
        //获取在线客服链接
        fun getOnlineServiceLinkResult(link: String)
    }
}
