/*
 * A presenter's view lifecycle: attach once the view exists, detach when it goes.
 */
package com.galmetra.lib.base.base

interface IPresenter<V : IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
