/*
 * Adds a presenter to BaseActivity: it is created and attached in beforeInitView, so it is ready
 * in initView, and it is detached in onDestroy.
 */
package com.galmetra.lib.base.base

abstract class BaseMvpActivity<P : IPresenter<*>> : BaseActivity() {

    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun beforeInitView() {
        mPresenter = createPresenter()
        (mPresenter as IPresenter<IBaseView>).attachView(this)
    }

    override fun onDestroy() {
        if (this::mPresenter.isInitialized) mPresenter.detachView()
        super.onDestroy()
    }
}
