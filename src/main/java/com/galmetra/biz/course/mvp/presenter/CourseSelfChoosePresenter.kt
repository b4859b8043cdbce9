/*
 * Loads self-chosen course pages through CourseListModel and hands each page to the view.
 * requestPage shows the refresh animation only for page 1 and turns a failed request into a toast.
 */
package com.galmetra.biz.course.mvp.presenter

import com.galmetra.biz.course.mvp.contract.CourseSelfChooseListContract
import com.galmetra.biz.course.mvp.model.CourseListModel
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.bean.PageBean

class CourseSelfChoosePresenter : BasePresenter<CourseSelfChooseListContract.View>(), CourseSelfChooseListContract.Presenter {

    private val model by lazy { CourseListModel() }

    override fun getMyStudyCourseList(page: PageBean, queryCondition: QueryCondition, keyword: String) {
        // pageNo 1 is treated as a refresh; any later page loads more without the refresh
        // animation.
        requestPage(page.pageNo == 1, model.getMyStudyCourseList(page, queryCondition, keyword)) { view, result ->
            view.getMyStudyCourseListResult(result)
        }
    }
}
