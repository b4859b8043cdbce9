/*
 * Builds the request bodies for the three course lists, calls CourseApiService, does the work on
 * io with results on main, and unwraps the server response. The study-plan and self-chosen lists
 * use the caller's page size and emit the page itself. The learning-map list always asks for
 * MAP_PAGE_SIZE items and emits the BizResultNullable wrapper from handleResultNullable. Every
 * method returns a Retrofit Observable, so no request is sent until a presenter subscribes.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseApiService
import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * 描述：课程列表（学习计划、学习地图、自选课程）MVP Model 类
 */
class CourseListModel {

    companion object {
        /** 学习地图每页条数：列表以不足 50 条的一页为最后一页 */
        const val MAP_PAGE_SIZE = 50
    }

    /**
     * Created on first use and reused by every request made through this model instance.
     */
    private val apiService by lazy { RetrofitUtils.getInstance().create(CourseApiService::class.java) }

    /**
     * status goes into the body unchanged, even when it is an empty string.
     */
    fun getListStudyPlans(page: PageBean, keyword: String, status: String): Observable<PageCourses<CourseArrangeBean>> =
            apiService.listStudyPlans(mapOf("pageNo" to page.pageNo, "pageSize" to page.pageSize,
                    "keyword" to keyword, "status" to status))
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResult())

    /**
     * page.pageSize is ignored here; every map request carries pageSize 50. A null isFinished is
     * put into the map as is.
     */
    fun getListMyLeanRoadMapByCondition(page: PageBean, keyword: String, isFinished: Boolean?): Observable<BizResultNullable<MutableList<CourseMapIndexBean>>> =
            apiService.listMyLearnRoadMapByCondition(mapOf("pageNo" to page.pageNo, "pageSize" to MAP_PAGE_SIZE,
                    "keyword" to keyword, "isFinished" to isFinished))
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResultNullable())

    /**
     * Only courseStatus is taken from queryCondition, and a null value is put into the map as is.
     */
    fun getMyStudyCourseList(page: PageBean, queryCondition: QueryCondition, keyword: String): Observable<PageCourses<CourseInfo>> =
            apiService.getMyStudyCourseList(mapOf("pageNo" to page.pageNo, "pageSize" to page.pageSize,
                    "keyword" to keyword, "courseStatus" to queryCondition.courseStatus))
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResult())
}
