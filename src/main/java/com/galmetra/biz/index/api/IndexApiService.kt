/*
 * Declares two Retrofit POST endpoints. Each takes a string map as the request body and returns an
 * Observable of BaseResponse. The data in the version response may be null.
 */
package com.galmetra.biz.index.api

import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface IndexApiService {
    /**
     * 是否允许直播水印
     */
    @POST("live/canEnableWatermark.do")
    fun getEnableLiveWaterMark(@Body body: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * 获取业务APP版本
     */
    @POST("mobile/getLatestAppVersion.do")
    fun getLatestAppVersion(@Body body: Map<String, String>): Observable<BaseResponse<AppVersionBean?>>
}
