/*
 * Shows a course web page on top of TbcWebActivity, with a full-screen toggle, a daily
 * study-duration banner and a countdown run by PreventCheatIntervalUtil. initView wires the
 * toggle. While the minimum study time is not yet reached, it also inserts a banner between the
 * toolbar and the web view, starts a counter that ticks each minute and starts the countdown. The
 * countdown is paused, resumed and destroyed along with the activity lifecycle. Back presses go
 * back through web history first. In portrait they then tell the page to save and finish after a
 * delay; in landscape they leave full screen instead.
 */
package com.galmetra.biz.web.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ImmersionBar.getStatusBarHeight
import com.galmetra.biz.web.R
import com.galmetra.lib.base.bean.EventFinishCourseAct
import com.galmetra.lib.base.setPaddingAround
import com.galmetra.lib.base.utils.LoadingUtils
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.X5WebVideoUtils
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import org.greenrobot.eventbus.EventBus

/**
 * 挂载时长、防止作弊逻辑的课 h5
 */
class WebCourseWebActivity : TbcWebActivity() {

    /**
     * These four views are looked up with findViewById on every access and are never cached.
     */
    private val tvTbcWebRight: TextView
        get() = findViewById(R.id.tvTbcWebRight)

    private val clTbcWebLayout: ConstraintLayout
        get() = findViewById(R.id.clTbcWebLayout)

    private val toolbar: ConstraintLayout
        get() = findViewById(R.id.toolbar)

    private val bridgeWebView: BridgeWebView
        get() = findViewById(R.id.bridgeWebView)

    override fun initView() {
        super.initView()
        tvTbcWebRight.apply {
            visibility = View.VISIBLE
            text = ResUtils.getString(R.string.full_screen)
            setOnClickListener {
                // The branch depends only on requestedOrientation, so any value other than
                // portrait is treated as full screen and switches back to portrait. The bar change
                // runs before the new orientation is assigned.
                requestedOrientation = if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 显示状态栏并变为竖屏
                    changeImmersionBar(false)
                    tvTbcWebRight.text = ResUtils.getString(R.string.full_screen)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    // 隐藏状态栏并变为横屏
                    changeImmersionBar(true)
                    tvTbcWebRight.text = ResUtils.getString(R.string.exit_full_screen)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
        showWebCourseStudyDuration()
    }

    /**
     * 显示 h5 课程每日课程时长
     */
    private fun showWebCourseStudyDuration() {
        // 最小学习时长
        val minStudyTime = dataBundle?.getInt("minStudyTime", 0) ?: 0
        // 今日已学时长
        var currentStudyTime = dataBundle?.getInt("currentStudyTime", 0) ?: 0
        // With minimum 30 and current 30, no banner, counter or countdown is started, although
        // onResume and onPause still call resume and pause on the util.
        if (minStudyTime > currentStudyTime) {
            val textView = TextView(mContext)
            // ConstraintSet links views by id, and a view created in code has none until one is
            // set, so the banner needs an id before it can be connected.
            textView.id = textView.hashCode()
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResUtils.getDimension(R.dimen.mc_dp_40).toInt())
            textView.layoutParams = layoutParams
            textView.setBackgroundResource(R.color.blue)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(ResUtils.getColor(R.color.white))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimension(R.dimen.mc_dp_12))
            val padding = ResUtils.getDimension(R.dimen.mc_dp_5).toInt()
            textView.setPadding(padding, padding, padding, padding)
            // The banner must be in the layout before clone, so that the cloned set includes it.
            // Clearing the web view's top and pinning it to the banner's bottom gives the vertical
            // order toolbar, banner, web view.
            clTbcWebLayout.addView(textView)
            clTbcWebLayout.apply {
                val constraintSet = ConstraintSet()
                constraintSet.clone(clTbcWebLayout)
                constraintSet.connect(textView.id, ConstraintSet.TOP, toolbar.id, ConstraintSet.BOTTOM)
                constraintSet.clear(bridgeWebView.id, ConstraintSet.TOP)
                constraintSet.connect(bridgeWebView.id, ConstraintSet.TOP, textView.id, ConstraintSet.BOTTOM)
                constraintSet.applyTo(clTbcWebLayout)
            }
            textView.text = ResUtils.getString(R.string.biz_web_course_study_duration, minStudyTime, currentStudyTime)
            // 时间计时，每分钟刷新已学时长
            textView.postDelayed(object : Runnable {
                override fun run() {
                    // This counts minutes locally. With minimum 30 and current 12, the text shows
                    // 12 and then 13 after the first full minute. It reposts itself every minute;
                    // a minute that ends while the page is paused is not counted.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) currentStudyTime++
                    textView.text = ResUtils.getString(R.string.biz_web_course_study_duration, minStudyTime, currentStudyTime)
                    textView.postDelayed(this, 60 * 1000L)
                }
            }, 60 * 1000L)
            // 防作弊计时
            PreventCheatIntervalUtil.getUtil().startPreventCheatCountdown(mContext, {
                // 计时期间切换，需要暂停
                PreventCheatIntervalUtil.getUtil().pause()
                // The first callback pauses the util and returns true. The third posts
                // EventFinishCourseAct before finishing, so that whatever listens for that event
                // can also close its course page.
                true
            }, {
                // 计时期间切换，需要恢复
                PreventCheatIntervalUtil.getUtil().resume()
            }, {
                // 通知关闭课程页并退出
                EventBus.getDefault().post(EventFinishCourseAct())
                finish()
            })
        }
    }

    /**
     * 修改ImmersionBar
     * @param hideBar Boolean
     */
    private fun changeImmersionBar(hideBar: Boolean) {
        // topMargin is plus the status bar height when showing and minus it when hiding, and it is
        // added to both the toolbar's top padding and its height. Example: with a 72 px bar and a
        // toolbar of height 200 and padding 72, hiding gives 128 and 0, and showing restores 200
        // and 72. Because each call adjusts the current values, hide and show calls must
        // alternate.
        val immersionBar = ImmersionBar.with(this)
        var topMargin = getStatusBarHeight(this)
        if (hideBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
            topMargin = -getStatusBarHeight(this)
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR)
        }
        // 设置toolbar与状态栏的距离
        with(toolbar) {
            setPaddingAround(top = paddingTop + topMargin)
            val layoutParams = this.layoutParams
            layoutParams.height += topMargin
            this.layoutParams = layoutParams
        }
        // init is called last, so the hide or show flag set above takes effect after the toolbar
        // has been resized.
        immersionBar.init()
    }

    override fun onBackPressedSupport() {
        when {
            bridgeWebView.canGoBack() -> {
                bridgeWebView.goBack()
            }
            // In portrait, the two JS handlers are called with no-op callbacks and the result code
            // is set. The real back action is then delayed 600 ms while a loading indicator shows.
            requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                LoadingUtils.showLoading(mContext)
                bridgeWebView.callHandler("exitH5Study", null, CallBackFunction { })
                bridgeWebView.callHandler("saveRecordWhileClose", null, CallBackFunction { })
                setResult(WEB_COURSE_RESULT_CODE)
                // 确保接收
                mHandler.postDelayed({
                    LoadingUtils.dismissLoading()
                    super.onBackPressedSupport()
                }, 600)  // 通知到App的延时
            }
            else -> {
                // In landscape, back leaves full screen through the toggle's click handler and
                // keeps the page open.
                tvTbcWebRight.performClick()
            }
        }
    }

    /**
     * Runs whenever a configuration change reaches this activity, so the player buttons are
     * removed again after each change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 去除全屏播放器的“下载、分享”按钮
        X5WebVideoUtils.removeDownloadAndShare(window.decorView)
    }

    /**
     * onResume 防作弊恢复
     */
    override fun onResume() {
        super.onResume()
        PreventCheatIntervalUtil.getUtil().resume()
    }

    /**
     * onPause 防作弊暂停
     */
    override fun onPause() {
        super.onPause()
        PreventCheatIntervalUtil.getUtil().pause()
    }
    /**
     * onDestroy 防作弊销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // destroy is called even when the banner path never started the countdown.
        PreventCheatIntervalUtil.getUtil().destroy()
    }

    companion object {
        /**
         * Returned to the caller only by the portrait back path, just before the activity
         * finishes.
         */
        const val WEB_COURSE_RESULT_CODE = 511
    }
}
