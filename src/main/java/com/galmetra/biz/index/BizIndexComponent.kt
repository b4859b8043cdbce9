/*
 * Answers the CC component biz_index, whose only action pops up a list of posting entries. Each
 * entry pairs a function name, a title and a screen class. Only entries whose function is released
 * are kept, and tapping a title starts that entry's screen by its class name.
 */
package com.galmetra.biz.index

import android.app.Activity
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils

/**
 * 描述：首页模块对外提供的接口；index_intent_ugc_popup 弹出已发布功能的发布入口
 */
class BizIndexComponent : IComponent {

    override fun getName(): String = "biz_index"

    override fun onCall(cc: CC): Boolean {
        if (cc.actionName != "index_intent_ugc_popup") {
            CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            return false
        }
        // One entry per released function that has a screen: its title and the screen's class.
        val entries = listOf(
                Triple(FunctionName.COMMUNITY, "同事圈", "com.galmetra.biz.community.ui.CommunityActivity"),
                Triple(FunctionName.ENABLE_CREATE_LIVE, "创建直播", "com.galmetra.android.defaults.live.ui.LiveChooseTypeActivity")
        ).filter { FunctionReleaseUtils.isReleaseFunction(it.first) }
        val context = cc.context
        // A dialog needs an Activity context, so when there is none, or when no function is
        // released, the caller gets an error instead.
        if (entries.isEmpty() || context !is Activity) {
            CC.sendCCResult(cc.callId, CCResult.error("no entry"))
            return false
        }
        MaterialDialog(context).show {
            listItems(items = entries.map { it.second }) { _, index, _ ->
                context.startActivity(Intent().setClassName(context, entries[index].third))
            }
        }
        // Sent as soon as the dialog shows and before any tap, so success means the list opened,
        // not that a screen started.
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}
