package com.galmetra.lib.base.net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The one HTTP client that every Retrofit instance of the app shares. */
object HttpClient {
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkLogInterceptor())
                .build()
    }
}
