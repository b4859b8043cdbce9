package com.galmetra.biz.course.mvp.presenter

import com.galmetra.biz.course.mvp.contract.RefreshAnimateView
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.net.exception.ExceptionHandle
import io.reactivex.rxjava3.core.Observable

/**
 * Subscribes a list request: a first page shows the refresh animation while it runs; a failure
 * ends both animations and shows the error as a toast.
 */
internal fun <V, T : Any> BasePresenter<V>.requestPage(firstPage: Boolean, request: Observable<T>, onResult: (V, T) -> Unit)
        where V : IBaseView, V : RefreshAnimateView {
    addSubscription(request
            .doOnSubscribe { if (firstPage) mRootView?.runRefreshAnimate() }
            .subscribe({ result -> mRootView?.let { onResult(it, result) } }, { e ->
                mRootView?.run {
                    finishRefreshAnimate()
                    finishLoadMoreAnimate()
                    showToast(ExceptionHandle.handleMessage(e))
                }
            }))
}
