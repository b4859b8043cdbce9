/*
 * Records every call through the shared OkHttp client in the local database. Each request is
 * tagged with a fresh trace id header, and its details are captured before sending. The response
 * text or the error is added afterwards. The row is written in a finally block, so a success, an
 * HTTP failure and a thrown exception each leave exactly one record.
 */
package com.galmetra.lib.base.net

import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.dao.NetworkLocalLogBean
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.UUID

/**
 * Stores one [NetworkLocalLogBean] per request of the shared client: a trace id (also sent as the
 * "traceId" header), method, URL, headers, text bodies, error and start time.
 */
class NetworkLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val traceId = UUID.randomUUID().toString()
        val request = chain.request().newBuilder().header("traceId", traceId).build()
        val log = NetworkLocalLogBean(traceId = traceId, requestMethod = request.method(),
                url = request.url().toString(), requestHeaders = request.headers().toString(),
                requestBody = text(request.body()), timestamp = System.currentTimeMillis())
        try {
            val response = chain.proceed(request)
            val body = response.body()
            // peekBody copies at most 256 KiB without consuming the body, so the caller still
            // reads the full response; non-text bodies leave the field empty.
            if (body != null && isText(body.contentType())) log.responseBody = response.peekBody(MAX_BODY).string()
            if (!response.isSuccessful) log.errorMsg = "HTTP ${response.code()} ${response.message()}"
            return response
        } catch (e: IOException) {
            log.errorMsg = e.toString()
            throw e
        } finally {
            // A database failure is swallowed, so logging never changes the response or replaces
            // the exception already in flight.
            runCatching { AppLocalDatabase.instance.getNetworkLocalLogDao().insert(log) }
        }
    }

    private fun text(body: RequestBody?): String = when {
        body == null -> ""
        !isText(body.contentType()) -> "(${body.contentType()}, ${body.contentLength()} bytes)"
        else -> Buffer().also { body.writeTo(it) }.readUtf8()
    }

    private fun isText(type: MediaType?): Boolean = type != null &&
            (type.type() == "text" || type.subtype().contains("json") || type.subtype().contains("form-urlencoded"))

    private companion object {
        const val MAX_BODY = 256 * 1024L
    }
}
