package com.galmetra.lib.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * A WebView with a JS bridge both ways. The page reaches native handlers through the
 * [JS_INTERFACE] object (send/fetchQueue/response); native calls and answers wait in a queue that
 * the page drains when told to (WebViewJavascriptBridge._fetchQueue, injected when a page ends).
 * Page side: WebViewJavascriptBridge.registerHandler(name, fn(data, reply)) and
 * WebViewJavascriptBridge.callHandler(name, data, fn(answer)).
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
open class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        WebView(context, attrs) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val handlers = HashMap<String, BridgeHandler>()
    private val callbacks = HashMap<String, CallBackFunction>()
    private val queue = ArrayList<JSONObject>()
    private var callbackSeq = 0
    private var onPageStarted: ((WebView?, String?, Bitmap?) -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(JsInterface(), JS_INTERFACE)
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onPageStarted?.invoke(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                evaluateJavascript(BRIDGE_JS, null)
            }
        }
    }

    fun setOnPageStartedListener(listener: (WebView?, String?, Bitmap?) -> Unit) {
        onPageStarted = listener
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler) {
        handlers[handlerName] = handler
    }

    /** Calls the page's handler [handlerName]; [callBack] gets the page's answer. */
    fun callHandler(handlerName: String, data: String?, callBack: CallBackFunction?) {
        val message = JSONObject().put("handlerName", handlerName).put("data", data)
        if (callBack != null) {
            val id = "native_cb_${++callbackSeq}"
            callbacks[id] = callBack
            message.put("callbackId", id)
        }
        enqueue(message)
    }

    private fun enqueue(message: JSONObject) {
        synchronized(queue) { queue.add(message) }
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._fetchQueue();", null)
    }

    /** The page's entry points; the engine calls them off the main thread. */
    inner class JsInterface {
        /** The page calls native handler [handlerName]; the answer goes to [callbackId]. */
        @JavascriptInterface
        fun send(handlerName: String, data: String?, callbackId: String?) {
            mainHandler.post {
                val reply = CallBackFunction { answer ->
                    if (callbackId != null) enqueue(JSONObject().put("responseId", callbackId).put("responseData", answer))
                }
                handlers[handlerName]?.handler(data, reply) ?: reply.onCallBack(null)
            }
        }

        /** The page takes the waiting native calls and answers, as a JSON array. */
        @JavascriptInterface
        fun fetchQueue(): String = synchronized(queue) {
            JSONArray(queue).toString().also { queue.clear() }
        }

        /** The page answers the native call [callbackId]. */
        @JavascriptInterface
        fun response(callbackId: String, data: String?) {
            mainHandler.post { callbacks.remove(callbackId)?.onCallBack(data) }
        }
    }

    companion object {
        const val JS_INTERFACE = "AndroidBridge"

        private const val BRIDGE_JS = """(function(){if(window.WebViewJavascriptBridge)return;
var n=window.$JS_INTERFACE,h={},c={},id=0;
function s(d){return d==null?null:(typeof d=='string'?d:JSON.stringify(d));}
window.WebViewJavascriptBridge={
registerHandler:function(name,fn){h[name]=fn;},
callHandler:function(name,data,cb){var cid=null;if(cb){cid='cb_'+(++id);c[cid]=cb;}n.send(name,s(data),cid);},
_fetchQueue:function(){JSON.parse(n.fetchQueue()).forEach(function(m){
if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}
var reply=function(d){if(m.callbackId)n.response(m.callbackId,s(d));};
if(h[m.handlerName])h[m.handlerName](m.data,reply);else reply(null);});}};
document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
WebViewJavascriptBridge._fetchQueue();})();"""
    }
}
