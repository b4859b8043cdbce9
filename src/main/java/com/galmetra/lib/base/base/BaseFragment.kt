/*
 * Fragment counterpart of BaseActivity: once the view is created, it registers with EventBus if
 * asked, then runs beforeInitView, initView and startLoad. Loading calls are forwarded to the host
 * activity when it is an IBaseView and do nothing otherwise.
 */
package com.galmetra.lib.base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment base: inflates [layoutId], then [initView] and [startLoad] once the view exists.
 */
abstract class BaseFragment : SupportFragment(), IBaseView {

    lateinit var mContext: Context

    abstract fun layoutId(): Int

    abstract fun initView()

    open fun startLoad() {}

    open fun initImmersionBar() {}

    open fun useEventBus(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach, so it is available before the view is created.
        mContext = context
    }

    /**
     * Not attached here, because the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration follows the view's lifetime: it ends in onDestroyView, so a fragment whose
        // view is created again registers again.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        beforeInitView()
        initView()
        startLoad()
    }

    internal open fun beforeInitView() {}

    override fun onDestroyView() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun showLoading() {
        (activity as? IBaseView)?.showLoading()
    }

    override fun dismissLoading() {
        (activity as? IBaseView)?.dismissLoading()
    }

    override fun showToast(msg: String?) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }
}
