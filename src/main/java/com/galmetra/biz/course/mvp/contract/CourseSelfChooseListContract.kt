/*
 * Declares the MVP pair for the self-chosen course list. The presenter takes a page, a
 * QueryCondition whose courseStatus filters the courses, and a keyword; the view gets back one
 * PageCourses of courses.
 */
package com.galmetra.biz.course.mvp.contract

import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean

/**
 * 描述：自选课程列表 MVP 协议类
 */
interface CourseSelfChooseListContract {

    interface View : IBaseView, RefreshAnimateView {
        fun getMyStudyCourseListResult(pageResult: PageCourses<CourseInfo>)
    }

    interface Presenter : IPresenter<View> {
        fun getMyStudyCourseList(page: PageBean, queryCondition: QueryCondition, keyword: String)
    }
}
