/*
 * Builds the API service lazily on first use. Each method calls its endpoint, runs the call on the
 * IO scheduler with results delivered on the main thread via SchedulerUtils, and then turns the
 * BaseResponse stream into a stream of its payload type via ResponseUtils.handleResult.
 */
package com.galmetra.biz.community.mvp.model

import com.galmetra.biz.community.api.CommunityApiService
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * 描述：同事圈 MVP Model 类
 */
class CommunityModel {

    /**
     * Created once on first access and shared by both requests.
     */
    private val apiService by lazy { RetrofitUtils.getInstance().create(CommunityApiService::class.java) }

    fun getCommunityList(page: PageBean): Observable<CommunityListBean> =
            apiService.getCommunityList(page)
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResult())

    fun getUserTbcCoinCount(): Observable<Int> =
            apiService.getUserTbcCoinCount()
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResult())
}
