/*
 * Stand-in for the CC component bus (not served by any registry here): a call's result.
 */
package com.billy.cc.core.component

class CCResult private constructor(val code: Int, val errorMessage: String?, val data: Map<String, Any?>) {

    val isSuccess: Boolean get() = code == CODE_SUCCESS

    @Suppress("UNCHECKED_CAST")
    fun <T> getDataItem(key: String): T? = data[key] as T?

    val dataItemWithNoKey: Any? get() = data[KEY_NO_KEY]

    override fun toString() = "CCResult(code=$code, errorMessage=$errorMessage, data=$data)"

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_ERROR_BUSINESS = 1
        const val CODE_ERROR_COMPONENT_NOT_FOUND = -5
        const val CODE_ERROR_TIMEOUT = -9
        const val CODE_ERROR_UNSUPPORTED_ACTION_NAME = -12
        internal const val KEY_NO_KEY = "<noKey>"

        @JvmStatic
        fun success(): CCResult = CCResult(CODE_SUCCESS, null, emptyMap())

        @JvmStatic
        fun success(key: String, value: Any?): CCResult = CCResult(CODE_SUCCESS, null, mapOf(key to value))

        @JvmStatic
        fun successWithNoKey(value: Any?): CCResult = success(KEY_NO_KEY, value)

        @JvmStatic
        fun error(message: String?): CCResult = CCResult(CODE_ERROR_BUSINESS, message, emptyMap())

        @JvmStatic
        fun errorUnsupportedActionName(): CCResult =
                CCResult(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name", emptyMap())

        internal fun errorCode(code: Int, message: String) = CCResult(code, message, emptyMap())
    }
}
