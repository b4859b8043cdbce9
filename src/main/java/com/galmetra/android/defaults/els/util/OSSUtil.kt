/*
 * Posts a file as application/zip to debug/uploadLogFile.do under BASE_URL, with the file's name
 * as the fileName query parameter. The request goes on OkHttp's async queue, and the reply body is
 * read as a BaseResponse.
 */
package com.galmetra.android.defaults.els.util

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.HttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/** File uploads to the backend (its address is the "base_url" setting). */
object OSSUtil {

    /**
     * Uploads the log file at [path]; [callback] gets (true, the file's URL) or (false, the error),
     * on the HTTP client's thread.
     */
    @JvmStatic
    fun uploadLogFile(path: String, callback: (Boolean, String?) -> Unit) {
        val file = File(path)
        // HttpUrl.get throws when BASE_URL is not a valid http or https URL. addPathSegments
        // appends debug and uploadLogFile.do to BASE_URL's path as two segments.
        val url = HttpUrl.get(UrlConstant.BASE_URL).newBuilder()
                .addPathSegments("debug/uploadLogFile.do")
                .addQueryParameter("fileName", file.name)
                .build()
        val request = Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/zip"), file))
                .build()
        HttpClient.okHttpClient.newCall(request).enqueue(object : Callback {
            // This is called for network failures only; an HTTP error status still arrives in
            // onResponse.
            override fun onFailure(call: Call, e: IOException) = callback(false, e.message)

            override fun onResponse(call: Call, response: Response) {
                val result = runCatching {
                    // A null body or a body that isn't valid JSON ends as null here instead of
                    // throwing.
                    GsonUtils.fromJson(response.body()!!.string(), BaseResponse::class.java)
                }.getOrNull()
                // A parsed but unsuccessful reply passes its resultMessage. An unparseable reply,
                // or one without a message, passes the status code instead, such as "HTTP 502".
                if (result != null && result.isSuccess) callback(true, result.bizResult?.toString())
                else callback(false, result?.resultMessage ?: "HTTP ${response.code()}")
            }
        })
    }
}
