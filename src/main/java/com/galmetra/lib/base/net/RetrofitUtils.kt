package com.galmetra.lib.base.net

import com.galmetra.lib.base.api.UrlConstant
import retrofit2.Retrofit

object RetrofitUtils {
    /** The Retrofit of the current base URL. */
    @JvmStatic
    fun getInstance(): Retrofit = RetrofitManager.retrofit(UrlConstant.BASE_URL)
}
