package com.galmetra.biz.course.api

import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：课程模块 API 服务；请求体带 pageNo、pageSize 及各自的过滤条件
 */
interface CourseApiService {

    /** 学习计划：keyword、status（空为全部） */
    @POST("sp/listStudyPlans.do")
    fun listStudyPlans(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PageCourses<CourseArrangeBean>>>

    /** 学习地图：keyword、isFinished（null 为全部） */
    @POST("map/listMyLearnRoadMapByCondition.do")
    fun listMyLearnRoadMapByCondition(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<MutableList<CourseMapIndexBean>>>

    /** 自选课程：keyword、courseStatus（逗号分隔，null 为全部） */
    @POST("course/getMyStudyCourseList.do")
    fun getMyStudyCourseList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PageCourses<CourseInfo>>>
}
