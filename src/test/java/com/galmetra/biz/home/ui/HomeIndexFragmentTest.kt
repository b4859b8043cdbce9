/*
 * Tests the home fragment, a web page inside a pull-to-refresh layout, against the local backend.
 * It sets the app's function list, hosts the fragment from the biz_home CC action in a themed
 * activity, and checks the first URL loaded. It then checks that refresh reloads the page and that
 * the refresh state ends once the page has started. Last, it plays a page calling jsOpenUrl
 * through the bridge's JS interface, and opens the web screen from the intent that call started.
 */
package com.galmetra.biz.home.ui

import android.os.*
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import com.billy.cc.core.component.CC
import com.galmetra.backend.Backend
import com.galmetra.biz.home.R
import com.galmetra.biz.web.ui.TbcWebActivity
import com.galmetra.lib.base.*
import com.galmetra.lib.base.bean.*
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.test.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeIndexFragmentTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun loadsRefreshesHidesUgcAndOpensPageFromJs() {
        // Only LEARNING_FILE is listed, and with it the UGC button ends up GONE.
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean(functions = listOf("LEARNING_FILE"))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so the fragment's views inflate with AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = CC.obtainBuilder("biz_home").setActionName("home_new_instance_home_index_fragment")
                .build().call().dataItemWithNoKey as HomeIndexFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val web = view.findViewById<BridgeWebView>(R.id.wvHome)!!
        assertEquals(backend.baseUrl() + "web/home.html", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ivHomeUgc)!!.visibility)

        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshHomeWebLayout)!!
        refresh.autoRefresh()
        // The shadow web view counts reload() calls, and refresh must trigger exactly one.
        TestApp.waitUntil { shadowOf(web).reloadInvocations == 1 }
        // No page really loads under Robolectric, so onPageStarted is called by hand. After two
        // seconds the refresh state must be back to None.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(RefreshState.None, refresh.state)

        val page = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE) as BridgeWebView.JsInterface
        // Sends jsOpenUrl with callback id cb_1, as the page would. fetchQueue must then hold the
        // reply for cb_1.
        page.send("jsOpenUrl", """{"title":"学习档案","url":"${backend.baseUrl()}web/learningFile.html"}""", "cb_1")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.fetchQueue().contains("cb_1"))
        // The intent the fragment's activity started is used to build the web screen. Its title
        // and URL come from the JSON sent above.
        val screen = Robolectric.buildActivity(TbcWebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("学习档案", screen.findViewById<TextView>(R.id.tvTbcWebTitle)!!.text)
        assertEquals(backend.baseUrl() + "web/learningFile.html",
                shadowOf(screen.findViewById<BridgeWebView>(R.id.bridgeWebView)).lastLoadedUrl)
    }
}
