/*
 * Builds the request maps for IndexApiService and shapes the responses. Each call runs on IO and
 * delivers on the main thread. ResponseUtils then unwraps it: the watermark endpoint becomes a
 * plain Boolean, and the version endpoint becomes a BizResultNullable because it can return no
 * data.
 */
package com.galmetra.biz.index.mvp.model

import com.galmetra.biz.index.api.IndexApiService
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class IndexTabModel {
    /**
     * One Retrofit service is created for each model instance, and both calls share it.
     */
    private val apiService = RetrofitManager.createApiService(IndexApiService::class.java)

    /**
     * 是否允许直播水印
     */
    fun getEnableLiveWaterMark(): Observable<Boolean> {
        // If there is no user info or no corpCode, an empty corpCode is still sent instead of
        // skipping the request.
        val corpCode = GlobalData.getInstance().userInfo?.corpCode ?: ""
        return apiService.getEnableLiveWaterMark(mapOf("corpCode" to corpCode))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * 获取业务APP版本
     */
    fun getLatestAppVersion(
        appId: String,
        terminal: String,
        clientVersion: String
    ): Observable<BizResultNullable<AppVersionBean?>> {
        return apiService.getLatestAppVersion(
            mapOf(
                "appId" to appId,
                "terminal" to terminal,
                "clientVersion" to clientVersion
            )
        )
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResultNullable())
    }
}
