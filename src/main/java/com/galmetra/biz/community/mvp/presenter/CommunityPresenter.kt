/*
 * Each request subscribes to the model's Observable and hands the subscription to addSubscription.
 * A result goes to the matching View callback, and an error becomes a toast of ExceptionHandle's
 * message. The safe call on mRootView skips both when no view is attached.
 */
package com.galmetra.biz.community.mvp.presenter

import com.galmetra.biz.community.mvp.contract.CommunityContract
import com.galmetra.biz.community.mvp.model.CommunityModel
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.exception.ExceptionHandle

class CommunityPresenter : BasePresenter<CommunityContract.View>(), CommunityContract.Presenter {

    /**
     * The model is created on the first request.
     */
    private val communityModel by lazy { CommunityModel() }

    override fun getCommunityList(page: PageBean) {
        addSubscription(communityModel.getCommunityList(page)
                .subscribe({ mRootView?.getCommunityListResult(it) },
                        { mRootView?.showToast(ExceptionHandle.handleMessage(it)) }))
    }

    override fun getUserTbcCoinCount() {
        addSubscription(communityModel.getUserTbcCoinCount()
                .subscribe({ mRootView?.getUserTbcCoinCountResult(it) },
                        { mRootView?.showToast(ExceptionHandle.handleMessage(it)) }))
    }
}
