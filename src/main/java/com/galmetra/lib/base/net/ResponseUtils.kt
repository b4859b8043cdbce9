package com.galmetra.lib.base.net

import com.galmetra.lib.base.net.exception.ApiException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer

object ResponseUtils {

    /** Unwraps bizResult; a failed resultCode or a missing payload becomes an error. */
    fun <T : Any> handleResult(): ObservableTransformer<BaseResponse<T>, T> =
            ObservableTransformer { upstream ->
                upstream.flatMap { response ->
                    when {
                        !response.isSuccess -> Observable.error(ApiException(response.resultCode, response.resultMessage))
                        response.bizResult == null -> Observable.error(ApiException(response.resultCode, "bizResult is null"))
                        else -> Observable.just(response.bizResult)
                    }
                }
            }

    /** Unwraps bizResult into a holder, so a missing payload is a value, not an error. */
    fun <T> handleResultNullable(): ObservableTransformer<BaseResponse<T>, BizResultNullable<T>> =
            ObservableTransformer { upstream ->
                upstream.flatMap { response ->
                    if (response.isSuccess) Observable.just(BizResultNullable(response.bizResult))
                    else Observable.error(ApiException(response.resultCode, response.resultMessage))
                }
            }
}
