/*
 * Stand-in for the CC component bus (not served by any registry here), written from this app's
 * callers: components are looked up by name among the IComponent classes listed in
 * META-INF/services; an unknown component or a result that never comes gives an error result.
 */
package com.billy.cc.core.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.Utils
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class CC private constructor(builder: Builder) {

    val componentName: String = builder.componentName
    val actionName: String? = builder.actionName
    val context: Context = builder.context ?: Utils.getApp()
    val params: Map<String, Any?> = HashMap(builder.params)
    val callId: String = "$componentName-${ID.incrementAndGet()}"

    @Volatile
    private var result: CCResult? = null
    private val latch = CountDownLatch(1)
    private var callback: IComponentCallback? = null
    private var callbackOnMainThread = false

    @Suppress("UNCHECKED_CAST")
    fun <T> getParamItem(key: String): T? = params[key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getParamItemWithNoKey(): T? = params[CCResult.KEY_NO_KEY] as T?

    /** Calls the component and returns its result, waiting at most a second for one sent later. */
    fun call(): CCResult {
        dispatch()
        if (result == null && Looper.myLooper() != Looper.getMainLooper()) latch.await(1, TimeUnit.SECONDS)
        return result ?: CCResult.errorCode(CCResult.CODE_ERROR_TIMEOUT, "no result from $componentName")
    }

    fun callAsync(callback: IComponentCallback?): String {
        this.callback = callback
        dispatch()
        return callId
    }

    fun callAsyncCallbackOnMainThread(callback: IComponentCallback?): String {
        callbackOnMainThread = true
        return callAsync(callback)
    }

    private fun dispatch() {
        val component = components[componentName]
        if (component == null) {
            Log.w(TAG, "component not found: $componentName (action $actionName)")
            finish(CCResult.errorCode(CCResult.CODE_ERROR_COMPONENT_NOT_FOUND, "component not found: $componentName"))
            return
        }
        pending[callId] = this
        try {
            // The Boolean that onCall returns is ignored here. In CC it tells whether the result
            // is sent later, and a false answer with no result sent ends the call with an error.
            component.onCall(this)
        } catch (e: RuntimeException) {
            Log.e(TAG, "$componentName/$actionName failed", e)
            finish(CCResult.error(e.toString()))
        }
    }

    private fun finish(ccResult: CCResult) {
        if (result != null) return
        result = ccResult
        pending.remove(callId)
        latch.countDown()
        val cb = callback ?: return
        if (callbackOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { cb.onResult(this, ccResult) }
        } else {
            cb.onResult(this, ccResult)
        }
    }

    class Builder internal constructor(internal val componentName: String) {
        internal var actionName: String? = null
        internal var context: Context? = null
        internal val params = HashMap<String, Any?>()

        fun setActionName(actionName: String?) = apply { this.actionName = actionName }
        fun setContext(context: Context?) = apply { this.context = context }
        fun addParam(key: String, value: Any?) = apply { params[key] = value }
        fun setParams(params: Map<String, Any?>) = apply { this.params.clear(); this.params.putAll(params) }
        fun setParamWithNoKey(value: Any?) = apply { params[CCResult.KEY_NO_KEY] = value }
        fun build() = CC(this)
    }

    companion object {
        private const val TAG = "CC"
        private val ID = AtomicInteger()
        private val pending = ConcurrentHashMap<String, CC>()
        private val components: Map<String, IComponent> by lazy {
            ServiceLoader.load(IComponent::class.java, IComponent::class.java.classLoader)
                    .associateBy { it.getName() }
        }

        @JvmStatic
        fun obtainBuilder(componentName: String) = Builder(componentName)

        /** Delivers the result of the call [callId]; later results of the same call are dropped. */
        @JvmStatic
        fun sendCCResult(callId: String, result: CCResult) {
            pending[callId]?.finish(result)
        }
    }
}
