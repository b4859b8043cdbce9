/*
 * Adds a presenter to BaseFragment: it is created and attached each time the view is created, and
 * detached when the view, not the fragment, is destroyed.
 */
package com.galmetra.lib.base.base

abstract class BaseMvpFragment<P : IPresenter<*>> : BaseFragment() {

    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun beforeInitView() {
        mPresenter = createPresenter()
        (mPresenter as IPresenter<IBaseView>).attachView(this)
    }

    override fun onDestroyView() {
        if (this::mPresenter.isInitialized) mPresenter.detachView()
        super.onDestroyView()
    }
}
