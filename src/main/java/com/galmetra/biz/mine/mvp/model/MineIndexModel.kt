/*
 * Wraps MineApiService calls for the mine screens and moves each request onto the io-to-main
 * schedulers. Only saveSign also applies handleResult to unwrap the BaseResponse. The other
 * methods return the envelope and leave callers to apply it.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.rxjava3.core.Observable

/**
 * 描述：“我的”首页 MVP Model 类
 */
class MineIndexModel {

    /**
     * The service is created on first use and kept for this instance, so callers that build a new
     * model per request get a new service each time.
     */
    private val apiService by lazy { RetrofitUtils.getInstance().create(MineApiService::class.java) }

    /**
     * 获取用户基础信息
     */
    fun getUserBaseInfo(): Observable<BaseResponse<UserInfoBean>> {
        return apiService.getUserBaseInfo().compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取用户统计信息
     */
    fun getUserStatisticsInfo(userId: String): Observable<BaseResponse<UserStatisticsBean>> {
        // This single-entry body matches the map that the statistics endpoint expects.
        val map = mutableMapOf<String, String>().apply {
            put("userId", userId)
        }
        return apiService.getUserStatisticsInfo(map)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 保存签到
     */
    fun saveSign(): Observable<SignInInfoBean> {
        return apiService.saveSign()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

    /**
     * 获取在线客服链接
     */
    fun getOnlineService(): Observable<BaseResponse<String>> {
        // The online service link comes from the adapted-link endpoint.
        return apiService.getAdaptedLink()
                .compose(SchedulerUtils.ioToMain())
    }
}
