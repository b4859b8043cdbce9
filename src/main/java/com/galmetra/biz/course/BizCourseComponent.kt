/*
 * Answers cross-module calls to the course module by action name. Three actions return a new list
 * fragment as the result, one uploads study logs, and any other name gets an unsupported-action
 * error. The result is sent with sendCCResult before onCall returns false, telling CC it has
 * already been answered.
 */
package com.galmetra.biz.course

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.android.defaults.els.util.StudyLogUtils
import com.galmetra.biz.course.ui.fragment.CourseArrangeIndexFragment
import com.galmetra.biz.course.ui.fragment.CourseMapIndexFragment
import com.galmetra.biz.course.ui.fragment.CourseSelfChooseListFragment

/**
 * 描述：课程模块对外提供的接口
 */
class BizCourseComponent : IComponent {

    override fun getName(): String = "name_course"

    override fun onCall(cc: CC): Boolean {
        // Each fragment action builds a fresh instance per call, so callers never share one
        // fragment.
        val result = when (cc.actionName) {
            // 首页“课程安排”tab
            "action_course_intent_new_instance_course_arrange_index_fragment" ->
                CCResult.successWithNoKey(CourseArrangeIndexFragment())
            // 学习地图列表
            "action_course_intent_new_instance_course_map_index_fragment" ->
                CCResult.successWithNoKey(CourseMapIndexFragment())
            // 自选课程列表
            "action_course_intent_new_instance_course_self_choose_list_fragment" ->
                CCResult.successWithNoKey(CourseSelfChooseListFragment())
            // 上传学习中记下的日志
            "action_course_start_course_study_log_job_service" -> {
                StudyLogUtils.uploadStudyLogs()
                // Success is returned once uploadStudyLogs returns, without checking any outcome
                // of the upload.
                CCResult.success()
            }
            else -> CCResult.errorUnsupportedActionName()
        }
        CC.sendCCResult(cc.callId, result)
        return false
    }
}
