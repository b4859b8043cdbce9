package com.galmetra.lib.base.net

import com.galmetra.lib.base.bean.EventUserOfflineReLogin
import com.galmetra.lib.base.net.exception.ApiException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import org.greenrobot.eventbus.EventBus

object ResponseUtils {

    /** Unwraps bizResult; a failed resultCode or a missing payload becomes an error. */
    fun <T : Any> handleResult(): ObservableTransformer<BaseResponse<T>, T> =
            ObservableTransformer { upstream ->
                upstream.flatMap { response ->
                    when {
                        !response.isSuccess -> failure(response)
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
                    else failure(response)
                }
            }

    /** A failed answer; an offline session also asks the app to sign in again. */
    private fun <R> failure(response: BaseResponse<*>): Observable<R> {
        if (response.resultCode == BaseResponse.USER_OFFLINE) EventBus.getDefault().post(EventUserOfflineReLogin())
        return Observable.error(ApiException(response.resultCode, response.resultMessage))
    }
}
