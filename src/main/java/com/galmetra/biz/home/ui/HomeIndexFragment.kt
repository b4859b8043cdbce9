/*
 * Shows the home page in a BridgeWebView inside a SmartRefreshLayout, with an image button that
 * opens a popup through a CC component call. initView sets up the listeners: pulling down reloads
 * the web view, and when the next page load starts, an active refresh is finished with an 800 ms
 * delay. startLoad then loads webUrl and registers the JS bridge handlers on that same web view.
 * Every view is fetched again from requireView() on each use, so all of these callbacks need the
 * fragment's view to still exist.
 */
package com.galmetra.biz.home.ui

import android.view.View
import android.widget.ImageView
import com.billy.cc.core.component.CC
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.galmetra.biz.home.R
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils

class HomeIndexFragment : BaseFragment() {
    override fun layoutId() = R.layout.biz_home_index_fragment

    /**
     * Computed by webUrlInitializer() the first time it is read, which happens in startLoad, and
     * then kept for the life of the fragment.
     */
    private val webUrl by lazy { webUrlInitializer() }

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true)
            init()
        }
    }

    override fun initView() {
        // The UGC button is hidden only when all three features are unreleased. If any one of them
        // is released, the button stays visible.
        if (!FunctionReleaseUtils.isReleaseFunction(FunctionName.ENABLE_NEW_QA)
            && !FunctionReleaseUtils.isReleaseFunction(FunctionName.COMMUNITY)
            && !FunctionReleaseUtils.isReleaseFunction(FunctionName.ENABLE_CREATE_LIVE)
        ) {
            requireView()
                .findViewById<ImageView>(R.id.ivHomeUgc)
                .visibility = View.GONE
        }

        // The click listener is attached even when the button was just set to GONE. A gone view
        // receives no clicks.
        requireView()
            .findViewById<ImageView>(R.id.ivHomeUgc)
            .setOnClickListener {
                CC.obtainBuilder("biz_index")
                    .setActionName("index_intent_ugc_popup")
                    .setContext(mContext)
                    .build().call()
            }

        // Only pull-down refresh is used on this layout, so load-more is turned off.
        requireView()
            .findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)
            .setEnableLoadMore(false)

        requireView()
            .findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)
            .setOnRefreshListener {
                // reload() fetches the page currently shown. That page can differ from webUrl
                // after navigation inside the web view.
                requireView().findViewById<BridgeWebView>(R.id.wvHome).reload()
            }

        requireView()
            .findViewById<BridgeWebView>(R.id.wvHome)
            .setOnPageStartedListener { _, _, _ ->
                if (requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)
                        != null
                ) {
                    // Only a refresh that is in progress gets finished. Page starts caused by
                    // normal navigation leave the layout alone.
                    if (requireView()
                            .findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)
                            .state == RefreshState.Refreshing
                    ) {
                        requireView()
                            .findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)
                            .finishRefresh(800)
                    }
                }
            }
    }

    override fun startLoad() {
        Logger.t("HomeIndexFragment").d("webUrl = $webUrl")

        requireView()
            .findViewById<BridgeWebView>(R.id.wvHome)
            .loadUrl(webUrl)

        JSBridgeHandlerUtils.jsOpenUrlRegister(
            requireView().findViewById(R.id.wvHome)
        )

        JSBridgeHandlerUtils.jsOpenModuleRegister(
            requireView().findViewById(R.id.wvHome)
        )
    }

    /**
     * Reapplies the dark status bar font each time this fragment becomes visible again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        initImmersionBar()
    }
}
