/*
 * Handles the exam module's one cross-module action, which opens ExamJSBridgeActivity with the
 * caller's bundle as extras. Every other action name gets an unsupported-action error, and the
 * result is sent before onCall returns false.
 */
package com.galmetra.biz.exam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.exam.ui.ExamJSBridgeActivity

/**
 * 描述：考试模块对外提供的接口
 */
class BizExamComponent : IComponent {

    override fun getName(): String = "biz_exam"

    override fun onCall(cc: CC): Boolean {
        val result = when (cc.actionName) {
            // 进入答题页面，参数为答题页面的 bundle
            "exer_intent_to_exer_js_bridge_activity" -> {
                val intent = Intent(cc.context, ExamJSBridgeActivity::class.java)
                // Without the bundle, the activity starts with no extras and falls back to its
                // intent defaults.
                cc.getParamItem<Bundle>("exer_jsbridge_intent_bundle_data")?.let { intent.putExtras(it) }
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                if (cc.context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cc.context.startActivity(intent)
                CCResult.success()
            }
            else -> CCResult.errorUnsupportedActionName()
        }
        CC.sendCCResult(cc.callId, result)
        return false
    }
}
