/*
 * MVP contract where each presenter request is answered by the matching View callback: a page bean
 * for the post list, an Int for the coin count.
 */
package com.galmetra.biz.community.mvp.contract

import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean

/**
 * 描述：同事圈 MVP 协议类
 */
interface CommunityContract {

    interface View : IBaseView {
        fun getCommunityListResult(bean: CommunityListBean)

        fun getUserTbcCoinCountResult(coinAmount: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getCommunityList(page: PageBean)

        fun getUserTbcCoinCount()
    }
}
