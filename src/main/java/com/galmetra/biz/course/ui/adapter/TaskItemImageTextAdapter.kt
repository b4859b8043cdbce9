/*
 * Binds one self-chosen course per row: its cover image with a default placeholder, its title, and
 * a label mapped from courseStatus.
 */
package com.galmetra.biz.course.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.lib.base.glide.ImageLoaderUtils
import kotlinx.android.synthetic.main.biz_course_item_image_text.view.*

/**
 * 自选课程列表适配器：封面、名称、学习状态
 */
class TaskItemImageTextAdapter(data: MutableList<CourseInfo>) :
        BaseQuickAdapter<CourseInfo, BaseViewHolder>(R.layout.biz_course_item_image_text, data) {

    override fun convert(holder: BaseViewHolder, item: CourseInfo) {
        with(holder.itemView) {
            ImageLoaderUtils.loadImage(context, ivCourseItemPic, item.coverImgUrl, R.drawable.biz_course_img_default, 6)
            tvCourseItemName.text = item.courseTitle
            // "HAS_ENDED" shows the completed label. A null or unknown status shows an empty
            // string, so a recycled row never keeps an old label.
            tvCourseItemStatus.text = when (item.courseStatus) {
                "NOT_STARTED" -> context.getString(R.string.biz_course_not_started)
                "STUDY" -> context.getString(R.string.biz_course_studying)
                "HAS_EXPIRED" -> context.getString(R.string.biz_course_expired)
                "HAS_ENDED" -> context.getString(R.string.biz_course_completed)
                else -> ""
            }
        }
    }
}
