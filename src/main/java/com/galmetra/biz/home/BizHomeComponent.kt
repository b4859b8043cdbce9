/*
 * Answers the CC component named biz_home: its one supported action returns a new
 * HomeIndexFragment as the unkeyed result, and any other action name gets the unsupported-action
 * error.
 */
package com.galmetra.biz.home

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.home.ui.HomeIndexFragment

/**
 * 描述：首页模块对外提供的接口
 */
class BizHomeComponent : IComponent {

    override fun getName(): String = "biz_home"

    override fun onCall(cc: CC): Boolean {
        val result = when (cc.actionName) {
            // 首页网页
            "home_new_instance_home_index_fragment" -> CCResult.successWithNoKey(HomeIndexFragment())
            else -> CCResult.errorUnsupportedActionName()
        }
        CC.sendCCResult(cc.callId, result)
        // False: the result has already been sent above.
        return false
    }
}
