/*
 * MVP contract between the index tab view and its presenter. The presenter requests the watermark
 * flag and the latest app version, and asks the view to show an update dialog.
 */
package com.galmetra.biz.index.mvp.contract

import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter

interface IndexTabContract {
    interface View : IBaseView {
        /**
         * The presenter only calls this with a non-null bean.
         */
        fun showAppUpdateDialog(appVersionBean: AppVersionBean)
    }

    interface Presenter : IPresenter<View> {
        fun getEnableLiveWaterMark()

        /**
         * 获取业务APP版本
         */
        fun getLatestAppVersion()
    }
}
