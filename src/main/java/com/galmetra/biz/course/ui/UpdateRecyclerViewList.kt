/*
 * Lets a host page push a search keyword into a course list and hide its filter bar.
 */
package com.galmetra.biz.course.ui

/** 课程列表页：随搜索关键字刷新列表，并控制筛选栏的显示 */
interface UpdateRecyclerViewList {
    /** 按关键字重新查询；关键字为空时显示筛选栏，否则隐藏 */
    fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String)

    fun hideRadioGroup()
}
