/*
 * Declares the MVP pair for the learning-map list. The view receives a possibly null list, and
 * isFinished defaults to null, which asks for maps in every finish state.
 */
package com.galmetra.biz.course.mvp.contract

import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean

/**
 * 描述：学习地图列表 MVP 协议类
 */
interface CourseMapIndexListContract {

    interface View : IBaseView, RefreshAnimateView {
        fun getListMyLeanRoadMapByConditionResult(mapIndexList: MutableList<CourseMapIndexBean>?)
    }

    interface Presenter : IPresenter<View> {
        fun getListMyLeanRoadMapByCondition(page: PageBean, keyword: String, isFinished: Boolean? = null)
    }
}
