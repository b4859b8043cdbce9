/*
 * Binds each IssuedCoursesBean to one course row: cover image, title, a description block, a
 * platform tip and a study-type tag. convert builds the description in one of two ways. When
 * validTime yields an hours hint, it shows that hint above the planned date range. Otherwise it
 * shows progress from currentStep and currentStepRate, followed by the step needed to earn credit.
 * The private helpers turn step codes and rates into text, and choose the tag's text and
 * background.
 */
package com.galmetra.biz.task.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.ResUtils
import kotlinx.android.synthetic.main.biz_task_task_item_image_text_layout.view.*

/**
 * 任务-已下发课程列表适配器
 */
class TaskIssuedCoursesAdapter(data: MutableList<IssuedCoursesBean>) :
        BaseQuickAdapter<IssuedCoursesBean, BaseViewHolder>(R.layout.biz_task_task_item_image_text_layout, data) {

        // Each branch below sets tip visibility explicitly to GONE or VISIBLE, so a recycled row
        // never keeps the state of the item it showed before.
        override fun convert(holder: BaseViewHolder, item: IssuedCoursesBean) {
            with(holder.itemView) {
                // 已下发课程列表显示封面图片
                ImageLoaderUtils.loadImage(context, ivTaskItemType2Pic, item.coverImgUrl,
                        R.drawable.biz_task_img_course_default, 6)
                // 课程基本信息
                tvTaskItemType2Name.text = item.courseTitle
                // 有效学时、开始时间、结束时间
                val hourHint = when (val validTime = item.validTime) {
                    -1 -> "有效学时：待校验\n"
                    // A null or -2 gives an empty hint, which sends the description to the
                    // progress branch below; -1 gives the pending-check hint and the date branch.
                    null, -2 -> ""
                    else -> {
                        // Any negative value other than -1 and -2 also ends up here with an empty
                        // hint; 3 gives "有效学时：3" plus a newline, so the dates sit on a second
                        // line.
                        if (validTime != null && validTime >= 0) "有效学时：${item.validTime}\n" else ""
                    }
                }
                // timeDesc is built for every item but is only shown when hourHint is not empty.
                val timeDesc = hourHint +
                        DateUtils.transferLongToDate("yyyy.MM.dd", item.planStartTime) + " - " +
                        DateUtils.transferLongToDate("yyyy.MM.dd", item.planEndTime)
                // 有效学时存在时显示学习时间，否则显示学习进度和获得学时条件
                val progressDesc = if (hourHint.isNotEmpty()) {
                    // 已下发-学习时间描述
                    SpanUtils()
                            .append(timeDesc)
                            .create()
                } else { // 学习进度
                    // A non-empty getScoreTime makes progress read as complete whatever the step
                    // is. SpanUtils styles the most recently appended text, so only the percentage
                    // is red: step COURSE_COURSE_STUDY with rate "42.7" shows the studying label
                    // followed by a red " 42%".
                    SpanUtils()
                            .append(ResUtils.getString(R.string.biz_task_course_current_progress,
                                    if(ObjectUtils.isNotEmpty(item.getScoreTime)) ResUtils.getString(R.string.biz_task_state_complete) else getCourseStepDesc(item.currentStep)))
                            .append(getCourseStudyDesc(item.currentStep, item.currentStepRate))
                            .setForegroundColor(Color.parseColor("#FF504A"))
                            .append("\n")
                            .append(ResUtils.getString(R.string.biz_task_course_criteria,
                                    getCourseStepDesc(item.stepToGetScore)))
                            .create()

                }
                tvTaskItemType2Desc.text = progressDesc
                // When terminal is null or empty, the tip is hidden.
                if (!item.terminal.isNullOrEmpty()) {
                    // terminal 含有 ANDROID 时隐藏提示，否则显示提示
                    if (item.terminal!!.contains("ANDROID")) {
                        tvTaskCourseTip.visibility = View.GONE
                    } else {
                        // A terminal such as "PC" reaches here and shows the tip, while
                        // "PC,ANDROID" takes the branch above and hides it.
                        tvTaskCourseTip.visibility = View.VISIBLE
                    }
                } else {
                    tvTaskCourseTip.visibility = View.GONE
                }
                // 选修、必修
                tvTaskItemType2Type.setCourseStudyTypeTagView(item.studyType)
                // The width percent is set on every bind, and assigning layoutParams back is what
                // makes the view pick up the changed value.
                val cvRelativeParams = cvRelative.layoutParams as ConstraintLayout.LayoutParams
                cvRelativeParams.matchConstraintPercentWidth = 0.45f
                cvRelative.layoutParams = cvRelativeParams
            }
        }

        /**
         * 课程当前步骤描述
         * @receiver String?
         * @return String
         */
        private fun getCourseStepDesc(courseStep: String?): String {
            // Any unknown code, and null, maps to an empty string, so the progress or criteria
            // text then shows an empty step label.
            return when (courseStep) {
                "COURSE_PRETEST" -> ResUtils.getString(R.string.biz_task_course_pretest)
                "COURSE_COURSE_STUDY" -> ResUtils.getString(R.string.biz_task_course_studying)
                "COURSE_EVALUATE" -> ResUtils.getString(R.string.biz_task_course_evaluation)
                "COURSE_EXAM" -> ResUtils.getString(R.string.biz_task_course_posttest)
                else -> ""
            }
        }

        /**
         * 获取课程当前学习进度百分比描述
         * @param courseStep String?
         * @param currentStepRate String?
         * @return String
         */
        private fun getCourseStudyDesc(courseStep: String?, currentStepRate: String?): String {
            // Only the COURSE_COURSE_STUDY step gets a percentage. A decimal rate is truncated, so
            // "66.9" becomes " 66%". A non-numeric rate makes toFloat or toInt throw
            // NumberFormatException, which convert does not catch.
            return when {
                courseStep != "COURSE_COURSE_STUDY" -> ""
                currentStepRate == null -> " 0%"
                currentStepRate.contains(".") -> " ${currentStepRate.toFloat().toInt()}%"
                else -> " ${currentStepRate.toInt()}%"
            }
        }

        // A null or unrecognised type gets the selected text with the green background, the same
        // background used for SELECTIVE.
        private fun TextView.setCourseStudyTypeTagView(courseStudyType: String?) {
            when (courseStudyType) {
                "MUST" -> {
                    setText(R.string.biz_task_compulsory)
                    setBackgroundResource(R.drawable.biz_task_bg_red_tag)
                }
                "SELF" -> {
                    setText(R.string.biz_task_optional)
                    setBackgroundResource(R.drawable.biz_task_bg_blue_tag)
                }
                "SELECTIVE" -> {
                    setText(R.string.biz_task_elective)
                    setBackgroundResource(R.drawable.biz_task_bg_green_tag)
                }
                else -> {
                    setText(R.string.biz_task_selected)
                    setBackgroundResource(R.drawable.biz_task_bg_green_tag)
                }
            }
        }
    }
