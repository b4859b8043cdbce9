/*
 * Binds one study plan per row: its name, a start-to-end range formatted as yyyy.MM.dd inside the
 * biz_course_plan_time string, and a completed or incomplete label.
 */
package com.galmetra.biz.course.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.lib.base.utils.DateUtils
import kotlinx.android.synthetic.main.biz_course_arrange_list_item.view.*

/**
 * 课程安排-学习计划列表适配器：名称、起止日期、完成状态
 */
class CourseArrangeListAdapter(data: MutableList<CourseArrangeBean>) :
        BaseQuickAdapter<CourseArrangeBean, BaseViewHolder>(R.layout.biz_course_arrange_list_item, data) {

    override fun convert(holder: BaseViewHolder, item: CourseArrangeBean) {
        // Views are reached through the synthetic extensions on itemView.
        with(holder.itemView) {
            tvCourseArrangeName.text = item.planName
            tvCourseArrangeTime.text = context.getString(R.string.biz_course_plan_time,
                    DateUtils.transferLongToDate("yyyy.MM.dd", item.startTime),
                    DateUtils.transferLongToDate("yyyy.MM.dd", item.endTime))
            // Only the exact status "COMPLETED" shows completed; "INCOMPLETE", null and any other
            // value show incomplete.
            tvCourseArrangeStatus.setText(if (item.status == "COMPLETED") R.string.biz_course_completed else R.string.biz_course_incomplete)
        }
    }
}
