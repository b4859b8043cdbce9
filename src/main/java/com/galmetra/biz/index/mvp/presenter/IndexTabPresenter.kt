/*
 * Runs the index tab's start-up requests through IndexTabModel and registers each subscription
 * with addSubscription. The watermark flag is not passed to the view. It is stored in shared
 * preferences under "enable_live_water_mark" for later reads. The version check opens the update
 * dialog only when the response carries a bean.
 */
package com.galmetra.biz.index.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.galmetra.biz.index.mvp.contract.IndexTabContract
import com.galmetra.biz.index.mvp.model.IndexTabModel
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.TbcSPUtils

class IndexTabPresenter : BasePresenter<IndexTabContract.View>(), IndexTabContract.Presenter {
    private val model = IndexTabModel()

    override fun getEnableLiveWaterMark() {
        addSubscription(
            model.getEnableLiveWaterMark()
                .subscribe { result ->
                    TbcSPUtils.getSP().put("enable_live_water_mark", result)
                }
        )
    }

    /**
     * Sends appId "harvest", terminal "Android" and the installed version name as clientVersion.
     * If the request fails, a toast shows the message that ExceptionHandle derives from the
     * throwable.
     */
    override fun getLatestAppVersion() {
        addSubscription(
            model
                .getLatestAppVersion("harvest", "Android", AppUtils.getAppVersionName())
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bizResult: BizResultNullable<AppVersionBean?> ->
                    bizResult.value?.run {
                        // This runs only when the value is non-null. If the view is already
                        // detached (mRootView is null), the result is dropped.
                        mRootView?.showAppUpdateDialog(this)
                    }
                }) { throwable: Throwable ->
                    mRootView?.showToast(ExceptionHandle.handleMessage(throwable))
                }
        )
    }
}
