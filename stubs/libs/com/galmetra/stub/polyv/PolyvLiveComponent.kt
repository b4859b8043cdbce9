/*
 * Stand-in for the POLYV live module (its SDK is not rebuilt here): the "biz_live" component's
 * POLYV actions. "verify_polyv_login" checks channel and password at the backend stand-in
 * (polyv/verifyLogin.do on the base URL setting); "login_intent_polyv_login_activity" opens the
 * watch stand-in for the activity (JSON, no key) and "create_polyv_live_streaming" the broadcast
 * stand-in for the channel. Other actions are unsupported.
 */
package com.galmetra.stub.polyv

import android.app.Activity
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.android.defaults.live.domain.VHallActivityInfo
import com.galmetra.android.defaults.live.uilibs.Param
import com.galmetra.android.defaults.live.uilibs.broadcast.BroadcastActivity
import com.galmetra.android.defaults.live.uilibs.watch.WatchActivity
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.net.HttpClient
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.Request

class PolyvLiveComponent : IComponent {
    override fun getName() = "biz_live"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "verify_polyv_login" -> {
                Thread { CC.sendCCResult(cc.callId, verify(cc.getParamItem("channelId"), cc.getParamItem("password"))) }.start()
                return true
            }
            "login_intent_polyv_login_activity" -> {
                val info = Gson().fromJson(cc.getParamItemWithNoKey<String>(), VHallActivityInfo::class.java)
                open(cc, WatchActivity::class.java, Param().apply {
                    watchId = info.roomId
                    id = info.id
                    liveTitle = info.activityName
                    watch_type = if ("FINISH" == info.status) 2 else 1
                })
            }
            "create_polyv_live_streaming" -> open(cc, BroadcastActivity::class.java, Param().apply {
                broId = cc.getParamItem("channelId")
            })
            else -> CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }
        return false
    }

    private fun open(cc: CC, screen: Class<*>, param: Param) {
        cc.context.startActivity(Intent(cc.context, screen).putExtra("param", param).apply {
            if (cc.context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun verify(channelId: String?, password: String?): CCResult = try {
        val url = HttpUrl.get(UrlConstant.BASE_URL).newBuilder("polyv/verifyLogin.do")!!
                .addQueryParameter("channelId", channelId).addQueryParameter("password", password).build()
        HttpClient.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val envelope = JsonParser().parse(response.body()!!.string()).asJsonObject
            if (envelope.get("resultCode").asInt == 0) CCResult.success()
            else CCResult.error(envelope.get("resultMessage").asString)
        }
    } catch (e: Exception) {
        CCResult.error("保利威登录校验失败")
    }
}
