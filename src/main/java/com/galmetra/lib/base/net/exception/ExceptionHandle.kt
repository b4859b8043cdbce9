/*
 * Turns a request failure into a user-facing message, testing API, HTTP, JSON and IO errors in
 * that order before falling back to the exception's own message.
 */
package com.galmetra.lib.base.net.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException

object ExceptionHandle {

    /** The text shown to the user for a failed request. */
    fun handleMessage(throwable: Throwable): String = when (throwable) {
        is ApiException -> throwable.message ?: "服务器返回错误(${throwable.code})"
        is HttpException -> "服务器异常(${throwable.code()})"
        is JsonParseException -> "数据解析异常"
        is IOException -> "网络连接异常，请稍后重试"
        else -> throwable.message ?: "未知错误"
    }
}
