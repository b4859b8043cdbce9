/*
 * Fills its fields from the extras that intent2TbcWeb puts in. It then wires the WebView: a chrome
 * client for the page title, the JS bridge's open-url and open-module handlers, and last the url
 * load. dataBundle, webType and mHandler are protected so subclasses can use them. The handler's
 * queued work and the WebView are torn down in onDestroy.
 */
package com.galmetra.biz.web.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.galmetra.biz.web.R
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.biz_web_tbc_web_activity.*

/**
 * The web page screen: shows the extras' url under its title (the page's own title when none is
 * given) in a portrait page; back goes through the page's history first.
 */
open class TbcWebActivity : BaseActivity() {

    protected var dataBundle: Bundle? = null
    protected var webType = WebBizConstant.WebType.WEB_NORMAL
    protected val mHandler = Handler(Looper.getMainLooper())

    override fun layoutId() = R.layout.biz_web_tbc_web_activity

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(toolbar).init()
    }

    override fun initView() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val title = intent.getStringExtra(WebBizConstant.KEY_TITLE)
        // A missing type extra means a normal web page.
        webType = intent.getIntExtra(WebBizConstant.KEY_TYPE, WebBizConstant.WebType.WEB_NORMAL)
        dataBundle = intent.getBundleExtra(WebBizConstant.KEY_DATA_BUNDLE)
        tvTbcWebTitle.text = title
        ivTbcWebBack.setOnClickListener { onBackPressed() }
        bridgeWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // Checked on every title the page reports, so a title given in the extras is never
                // overwritten.
                if (title.isNullOrEmpty()) tvTbcWebTitle.text = pageTitle
            }
        }
        JSBridgeHandlerUtils.jsOpenUrlRegister(bridgeWebView)
        JSBridgeHandlerUtils.jsOpenModuleRegister(bridgeWebView)
        // With no url extra nothing is loaded and the page stays blank.
        intent.getStringExtra(WebBizConstant.KEY_URL)?.let { bridgeWebView.loadUrl(it) }
    }

    override fun onBackPressedSupport() {
        if (bridgeWebView.canGoBack()) bridgeWebView.goBack() else super.onBackPressedSupport()
    }

    override fun onDestroy() {
        // Removes every callback and message posted through mHandler before the WebView is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        bridgeWebView.destroy()
        super.onDestroy()
    }
}
