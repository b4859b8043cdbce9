/*
 * Builds and caches Retrofit instances keyed by base URL; each uses the shared HttpClient with
 * Gson conversion and RxJava3 call adapters, and createApiService defaults to
 * UrlConstant.BASE_URL.
 */
package com.galmetra.lib.base.net

import com.galmetra.lib.base.api.UrlConstant
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

object RetrofitManager {

    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    /** One Retrofit per base URL, all on the shared client. */
    fun retrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        // Under a race two threads may both build an instance, but getOrPut on a ConcurrentMap
        // keeps and returns only the first one stored.
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
    }

    fun <T> createApiService(service: Class<T>): T = createApiService(UrlConstant.BASE_URL, service)

    fun <T> createApiService(baseUrl: String, service: Class<T>): T = retrofit(baseUrl).create(service)
}
