/*
 * Two list adapters share the exam_index_item layout. Exams show their date span and exercises
 * their wrong-answer count, both in the same second text view.
 */
package com.galmetra.android.defaults.exam.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.exam.domain.ExamInfoNew
import com.galmetra.android.defaults.exam.domain.Exercise
import com.galmetra.android.mc.util.DateUtil

/** 我的考试列表：名称与考试时间 */
class ExamIndexAdapter(data: MutableList<ExamInfoNew>) :
        BaseQuickAdapter<ExamInfoNew, BaseViewHolder>(R.layout.exam_index_item, data) {

    override fun convert(holder: BaseViewHolder, item: ExamInfoNew) {
        // Both ends are formatted as yyyy-MM-dd and joined with 至.
        holder.setText(R.id.tvExamItemName, item.examName)
                .setText(R.id.tvExamItemTime, "${DateUtil.formatDate(item.startTime, "yyyy-MM-dd")} 至 ${DateUtil.formatDate(item.endTime, "yyyy-MM-dd")}")
    }
}

/** 我的答题列表：名称与错题数 */
class ExerIndexAdapter(data: MutableList<Exercise>) :
        BaseQuickAdapter<Exercise, BaseViewHolder>(R.layout.exam_index_item, data) {

    override fun convert(holder: BaseViewHolder, item: Exercise) {
        // At zero errors the text is set to an empty string, so a reused row shows nothing left
        // over from another item. Three errors give 错题 3 道.
        holder.setText(R.id.tvExamItemName, item.exerciseName)
                .setText(R.id.tvExamItemTime, if (item.errorCount > 0) "错题 ${item.errorCount} 道" else "")
    }
}
