/*
 * Declares the Retrofit endpoints of the mine module, each a POST that returns an RxJava
 * Observable wrapping a BaseResponse envelope. Models add schedulers and, where needed, unwrap the
 * envelope. Parameterless methods post with no body, list queries post a PageBean, and cancel
 * calls post a map of string lists.
 */
package com.galmetra.biz.mine.api

import com.galmetra.biz.mine.mvp.model.bean.ElsCourseBean
import com.galmetra.biz.mine.mvp.model.bean.KmBean
import com.galmetra.biz.mine.mvp.model.bean.QaBean
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.SvBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：我的模块 API 服务
 */
interface MineApiService {

    @POST("user/get.do")
    fun getUserBaseInfo(): Observable<BaseResponse<UserInfoBean>>

    /**
     * The body is a single-entry map keyed userId, built by MineIndexModel.getUserStatisticsInfo.
     */
    @POST("user/getUserStatisticsNew.do")
    fun getUserStatisticsInfo(@Body body: Map<String, String>): Observable<BaseResponse<UserStatisticsBean>>

    @POST("is/saveSign.do")
    fun saveSign(): Observable<BaseResponse<SignInInfoBean>>

    @POST("face/saveFaceDetect.do")
    fun saveFaceDetect(@Body body: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * MineIndexModel.getOnlineService calls this endpoint.
     */
    @POST("mobile/getAdaptedLink.do")
    fun getAdaptedLink(): Observable<BaseResponse<String>>

    /**
     * The four collection-list queries share the PageBean request body for paging.
     */
    @POST("qa/searchMyCollectionQa.do")
    fun searchMyCollectionQa(@Body body: PageBean): Observable<BaseResponse<MutableList<QaBean>>>

    @POST("microCourse/searchMyCollectionCourse.do")
    fun searchMyCollectionCourse(@Body body: PageBean): Observable<BaseResponse<MutableList<ElsCourseBean>>>

    @POST("km/searchMyCollectionKnowledge.do")
    fun searchMyCollectionKnowledge(@Body body: PageBean): Observable<BaseResponse<MutableList<KmBean>>>

    @POST("video/getCollectionVideoList.do")
    fun getCollectionVideoList(@Body body: PageBean): Observable<BaseResponse<MutableList<SvBean>>>

    /**
     * The four cancel calls each take a map from a caller-chosen key to a list of strings, and the
     * server replies with a string.
     */
    @POST("qa/cancelCollectionQuestion.do")
    fun cancelCollectionQuestion(@Body body: Map<String, List<String>>): Observable<BaseResponse<String>>

    @POST("course/cancelCollectionCourse.do")
    fun cancelCollectionCourse(@Body body: Map<String, List<String>>): Observable<BaseResponse<String>>

    @POST("video/cancelCollection.do")
    fun cancelVideoCollection(@Body body: Map<String, List<String>>): Observable<BaseResponse<String>>

    @POST("km/cancelCollectionKnowledge.do")
    fun cancelCollectionKnowledge(@Body body: Map<String, List<String>>): Observable<BaseResponse<String>>

}
