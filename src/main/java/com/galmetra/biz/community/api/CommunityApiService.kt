package com.galmetra.biz.community.api

import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：同事圈 API 服务
 */
interface CommunityApiService {

    /** One page of posts, newest first. */
    @POST("colleague/getWorkmateCircleList.do")
    fun getCommunityList(@Body body: PageBean): Observable<BaseResponse<CommunityListBean>>

    /** The signed-in user's coin count. */
    @POST("tbcCoin/getUserTbcCoinCount.do")
    fun getUserTbcCoinCount(): Observable<BaseResponse<Int>>
}
