/*
 * Fetches the user's base info for a background refresh. The request runs on IO and is delivered
 * on the main thread after ResponseUtils checks the response.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable

/**
 * 描述：用户信息 Model，供组件在后台刷新已保存的用户信息
 */
class MineUserInfoModel {

    /**
     * Created on first use, so the service is only built once a request is made.
     */
    private val apiService by lazy { RetrofitUtils.getInstance().create(MineApiService::class.java) }

    /**
     * 获取用户基础信息；失败只记日志（调用方只订阅结果）
     */
    fun getUserBaseInfo(): Observable<UserInfoBean> {
        return apiService.getUserBaseInfo()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
                .onErrorResumeNext { e: Throwable ->
                    Logger.e(e, "更新用户信息失败")
                    // An empty stream completes without emitting, so subscribers see neither a
                    // value nor an error.
                    Observable.empty()
                }
    }
}
