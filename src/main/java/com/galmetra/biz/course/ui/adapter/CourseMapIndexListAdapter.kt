/*
 * Binds one learning map per row, showing its project name and a completed or incomplete label.
 */
package com.galmetra.biz.course.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import kotlinx.android.synthetic.main.biz_course_map_index_item.view.*

/**
 * 学习地图列表适配器：名称、完成状态
 */
class CourseMapIndexListAdapter(data: MutableList<CourseMapIndexBean>) :
        BaseQuickAdapter<CourseMapIndexBean, BaseViewHolder>(R.layout.biz_course_map_index_item, data) {

    override fun convert(holder: BaseViewHolder, item: CourseMapIndexBean) {
        with(holder.itemView) {
            tvCourseMapName.text = item.projectName
            // finished must be exactly true; a null value counts as incomplete.
            tvCourseMapStatus.setText(if (item.finished == true) R.string.biz_course_completed else R.string.biz_course_incomplete)
        }
    }
}
