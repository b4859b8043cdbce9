/*
 * Declares the MVP pair for the study-plan list. The presenter takes a page, a keyword and a
 * status filter, and the view gets back one PageCourses of plans.
 */
package com.galmetra.biz.course.mvp.contract

import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean

/**
 * 描述：课程安排（学习计划）列表 MVP 协议类
 */
interface CourseArrangeListContract {

    interface View : IBaseView, RefreshAnimateView {
        fun getListStudyPlansResult(studyPlansResult: PageCourses<CourseArrangeBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getListStudyPlans(page: PageBean, keyword: String, status: String)
    }
}
