/*
 * Loads learning-map pages through CourseListModel and hands the list to the view. requestPage
 * shows the refresh animation only for page 1 and shows failures as a toast.
 */
package com.galmetra.biz.course.mvp.presenter

import com.galmetra.biz.course.mvp.contract.CourseMapIndexListContract
import com.galmetra.biz.course.mvp.model.CourseListModel
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.bean.PageBean

class CourseMapIndexPresenter : BasePresenter<CourseMapIndexListContract.View>(), CourseMapIndexListContract.Presenter {

    private val model by lazy { CourseListModel() }

    override fun getListMyLeanRoadMapByCondition(page: PageBean, keyword: String, isFinished: Boolean?) {
        // result.value may be null, and it is passed to the view unchanged.
        requestPage(page.pageNo == 1, model.getListMyLeanRoadMapByCondition(page, keyword, isFinished)) { view, result ->
            view.getListMyLeanRoadMapByConditionResult(result.value)
        }
    }
}
