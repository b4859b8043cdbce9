package com.galmetra.lib.jsbridge.utils

import com.billy.cc.core.component.CC
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.jsbridge.BridgeWebView
import org.json.JSONObject

/** Native handlers that pages call through the bridge. */
object JSBridgeHandlerUtils {

    /** jsOpenUrl {"title", "url", "type"}: opens the url in the web page screen. */
    fun jsOpenUrlRegister(webView: BridgeWebView) {
        webView.registerHandler("jsOpenUrl") { data, function ->
            val json = JSONObject(data ?: "{}")
            webView.context.intent2TbcWeb(json.optString("title"), json.optString("url"),
                    if (json.has("type")) json.optInt("type") else null)
            function.onCallBack(null)
        }
    }

    /** jsOpenModule {"componentName", "actionName", "params": {}}: calls that component through CC. */
    fun jsOpenModuleRegister(webView: BridgeWebView) {
        webView.registerHandler("jsOpenModule") { data, function ->
            val json = JSONObject(data ?: "{}")
            val builder = CC.obtainBuilder(json.optString("componentName"))
                    .setActionName(json.optString("actionName"))
                    .setContext(webView.context)
            json.optJSONObject("params")?.let { params ->
                params.keys().forEach { builder.addParam(it, params.opt(it)) }
            }
            builder.build().callAsyncCallbackOnMainThread { _, result -> function.onCallBack(result.toString()) }
        }
    }
}
