/*
 * Builds each screen's view tree in code: a vertical LinearLayout holds a hidden, shared title bar
 * and the subclass's layout, and the layout takes the remaining height. When that layout contains
 * an empty ViewGroup with id toolbar, the title bar moves into it. After setContentView, the hooks
 * run in a fixed order: EventBus registration, beforeInitView, initImmersionBar, initView,
 * startLoad. IBaseView is implemented with a lazily created progress dialog and short toasts.
 */
package com.galmetra.lib.base.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.galmetra.android.harvest.R
import com.gyf.immersionbar.ImmersionBar
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus

/**
 * Activity base: a title bar (hidden until a title helper is called) above the layout of
 * [layoutId], or in that layout's empty `toolbar` frame, then [initImmersionBar], [initView] and [startLoad].
 */
abstract class BaseActivity : SupportActivity(), IBaseView {

    /**
     * Set to this activity in onCreate; reading it before then throws.
     */
    lateinit var mContext: Context

    var titleLayout: View? = null
        private set

    private var loadingDialog: Dialog? = null

    abstract fun layoutId(): Int

    abstract fun initView()

    open fun startLoad() {}

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Inflated with root as parent for its layout params but not attached, so it can be added
        // here or moved into the toolbar frame.
        titleLayout = layoutInflater.inflate(R.layout.base_title_layout, root, false).apply { visibility = View.GONE }
        root.addView(titleLayout)
        layoutInflater.inflate(layoutId(), root, true)
        // Child 1 is the layout just inflated. Zero height with weight 1 makes it fill whatever
        // height the title bar leaves.
        root.getChildAt(1).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        // A layout's empty toolbar frame takes the title bar in its place.
        (root.findViewById<View>(R.id.toolbar) as? ViewGroup)?.takeIf { it.childCount == 0 }?.let {
            root.removeView(titleLayout)
            it.addView(titleLayout)
        }
        setContentView(root)
        // Registered here and unregistered in onDestroy, so useEventBus must give the same answer
        // both times.
        if (useEventBus()) EventBus.getDefault().register(this)
        // Runs before initView, so MVP subclasses already have their presenter attached when
        // initView uses it.
        beforeInitView()
        initImmersionBar()
        initView()
        startLoad()
    }

    /** Hook for subclasses that must prepare something before [initView]. */
    internal open fun beforeInitView() {}

    override fun onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        // Closes any loading dialog still showing before the activity goes away.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Every title helper goes through here, so calling any of them makes the bar visible. It only
     * works after onCreate has inflated the bar.
     */
    private fun title(): View = titleLayout!!.apply { visibility = View.VISIBLE }

    fun setActTitle(title: String?) {
        title().findViewById<TextView>(R.id.tvBaseTitle).text = title
    }

    /**
     * With no arguments it shows the black left arrow, which goes back.
     */
    fun setLeftViewShowAndListener(resId: Int = R.drawable.ic_arrow_left_black,
                                   listener: View.OnClickListener = View.OnClickListener { onBackPressed() }) {
        title().findViewById<ImageView>(R.id.ivBaseTitleLeft).apply {
            visibility = View.VISIBLE
            setImageResource(resId)
            setOnClickListener(listener)
        }
    }

    fun setRightViewShowAndListener(resId: Int, listener: View.OnClickListener) {
        title().findViewById<ImageView>(R.id.ivBaseTitleRight).apply {
            visibility = View.VISIBLE
            setImageResource(resId)
            setOnClickListener(listener)
        }
    }

    fun setRightTextShowAndListener(text: String?, listener: View.OnClickListener) {
        title().findViewById<TextView>(R.id.tvBaseTitleRight).apply {
            visibility = View.VISIBLE
            this.text = text
            setOnClickListener(listener)
        }
    }

    fun setTitleLineVisible(visible: Boolean) {
        title().findViewById<View>(R.id.vBaseTitleLine).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLoading() {
        // Created once and reused. It cannot be cancelled by the user, so dismissLoading must be
        // called to close it.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
