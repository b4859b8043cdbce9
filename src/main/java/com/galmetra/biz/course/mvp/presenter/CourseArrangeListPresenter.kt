/*
 * Loads study-plan pages through CourseListModel and hands each page to the view. requestPage
 * shows the refresh animation only for page 1 and turns failures into a toast.
 */
package com.galmetra.biz.course.mvp.presenter

import com.galmetra.biz.course.mvp.contract.CourseArrangeListContract
import com.galmetra.biz.course.mvp.model.CourseListModel
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.bean.PageBean

class CourseArrangeListPresenter : BasePresenter<CourseArrangeListContract.View>(), CourseArrangeListContract.Presenter {

    /**
     * Built on the first request and kept for the presenter's life.
     */
    private val model by lazy { CourseListModel() }

    override fun getListStudyPlans(page: PageBean, keyword: String, status: String) {
        // pageNo 1 counts as a refresh; any other page is a load-more and runs without the refresh
        // animation.
        requestPage(page.pageNo == 1, model.getListStudyPlans(page, keyword, status)) { view, result ->
            view.getListStudyPlansResult(result)
        }
    }
}
