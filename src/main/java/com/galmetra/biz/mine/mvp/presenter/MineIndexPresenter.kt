/*
 * Connects the mine screen's view to MineIndexModel. Each public method subscribes to one model
 * request, passes the response's bizResult to the matching view callback and hands the Disposable
 * to addSubscription. The model is created on the first request.
 */
package com.galmetra.biz.mine.mvp.presenter

import com.galmetra.biz.mine.mvp.contract.MineIndexContract
import com.galmetra.biz.mine.mvp.model.MineIndexModel
import com.galmetra.lib.base.base.BasePresenter
import io.reactivex.rxjava3.functions.Consumer

class MineIndexPresenter : BasePresenter<MineIndexContract.View>(),
    MineIndexContract.Presenter {

    private val mineIndexModel by lazy {
        MineIndexModel()
    }

    override fun getUserBaseInfo() {
        val disposable = mineIndexModel.getUserBaseInfo()
            .subscribe(Consumer {
                // mRootView is null-checked, so a result that arrives after the view is gone is
                // dropped.
                mRootView?.getUserBaseInfoResult(it.bizResult)
            })
        addSubscription(disposable)
    }

    override fun getUserStatisticsInfo(userId: String) {
        val disposable = mineIndexModel.getUserStatisticsInfo(userId)
            .subscribe(Consumer {
                mRootView?.getUserStatisticsInfoResult(it.bizResult)
            })
        addSubscription(disposable)
    }

    override fun getOnlineServiceLink() {
        val disposable = mineIndexModel.getOnlineService()
            .doOnSubscribe {
                mRootView?.showLoading()
            }
            .doFinally {
                mRootView?.dismissLoading()
            }
            .subscribe(Consumer {
                mRootView?.getOnlineServiceLinkResult(it.bizResult)
            })
        addSubscription(disposable)
    }

}
