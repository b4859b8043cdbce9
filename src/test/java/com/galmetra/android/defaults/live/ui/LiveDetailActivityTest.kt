/*
 * Exercises the live detail screen against a test backend with the seed user signed in, using one
 * room id per case. Screens are opened the way search and the lists open them. Every start is read
 * from the application's shadow, so starts from any context are seen. Each tap on the operation
 * button first waits a real second. Each expected toast is awaited and then cleared, so a later
 * identical toast is not matched by an old one.
 */
package com.galmetra.android.defaults.live.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.live.uilibs.Param
import com.galmetra.android.defaults.live.uilibs.broadcast.BroadcastActivity
import com.galmetra.android.defaults.live.uilibs.watch.WatchActivity
import com.galmetra.android.defaults.live.util.CircleToLiveUtil
import com.galmetra.android.defaults.live.util.LivePasswordDialog
import com.galmetra.android.defaults.live.util.LivePayCoinDialog
import com.galmetra.android.defaults.live.util.LivePayCoinSussionDialog
import com.galmetra.backend.Backend
import com.galmetra.test.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import share.ShareSdk
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LiveDetailActivityTest {

    private lateinit var backend: Backend
    /**
     * Read on each use; the application shadow records starts from every activity in the test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
    }

    @After
    fun tearDown() = backend.stop()

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the lambda keeps it when found,
        // and the wait ends on the first non-null start.
        idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun detail(intent: Intent) = Robolectric.buildActivity(LiveDetailActivity::class.java, intent).setup().get()

    /**
     * Built once per test instance and used only as the context that enterLiveDetailActivity
     * starts from.
     */
    private val search by lazy { Robolectric.buildActivity(LiveSearchAcitivity::class.java).setup().get() }

    /** The detail of [room] as search and the lists open it. */
    private fun open(room: String): LiveDetailActivity {
        CircleToLiveUtil.enterLiveDetailActivity(room, search)
        return detail(nextStarted())
    }

    private fun started(screen: Class<*>): Param = nextStarted().let {
        assertEquals(screen.name, it.component!!.className)
        it.getSerializableExtra("param") as Param
    }

    private fun LiveDetailActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun LiveDetailActivity.button() = text(R.id.live_detail_operation_btn)

    /** A tap on the operation button, past its fast-click interval. */
    private fun LiveDetailActivity.tap() {
        // Thread.sleep uses real time rather than the Robolectric clock, so each tap adds about a
        // second to the test.
        Thread.sleep(1001)
        findViewById<View>(R.id.live_detail_operation)!!.performClick()
    }

    private fun toast(text: String) {
        idleUntil { ShadowToast.getTextOfLatestToast() == text }
        // Cleared so that a later toast() for the same text waits for a new toast instead of
        // matching this one.
        ShadowToast.reset()
    }

    private fun okAlert() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private inline fun <reified T> dialog(): T {
        // Requires both the reified type and a showing state, so a dismissed dialog of the same
        // class is not returned.
        idleUntil { ShadowDialog.getLatestDialog() is T && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog() as T
    }

    private fun android.app.Dialog.sure() = findViewById<View>(R.id.live_dialog_sure)!!.performClick()

    @Test
    fun fromLiveListSignInByFaceThenWatchAndShare() {
        val main = Robolectric.buildActivity(LiveMainActivity::class.java).setup().get()
        val list = main.liveBroadcastFragment.view!!.findViewById<RecyclerView>(R.id.live_list_recycler_view)!!
        // Three rows are laid out, and index 1 is the room whose detail the rest of the test
        // checks.
        idleUntil { list.childCount == 3 }
        list.getChildAt(1).performClick()
        val d = detail(nextStarted())
        assertEquals("安全生产月专题直播", d.text(R.id.live_detail_live_title))
        idleUntil { d.button() == "签到" && d.text(R.id.live_detail_live_guest) == "王教授,Linda" }
        assertEquals("李明", d.text(R.id.live_detail_live_speaker))
        // the sign-in hint shows whole inside its strip, and leaves it once signed in
        val hint = d.findViewById<View>(R.id.tvLiveDetailHintText)!!
        // Fully inside means the top is at 0 and the bottom is at the strip's height.
        idleUntil { hint.top == 0 && hint.bottom == (hint.parent as View).height }

        d.tap()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.base_pop_sure)!!.performClick()
        okAlert() // face captured
        toast("签到成功")
        assertEquals("进入直播", d.button())
        // After sign-in, the hint's top reaches the strip's bottom edge or beyond, so it no longer
        // shows in the strip.
        idleUntil { hint.top >= (hint.parent as View).height }
        d.tap()
        // watch_type is 1 for a live room; the replay case below expects 2.
        started(WatchActivity::class.java).run { assertEquals("room1", watchId); assertEquals(1, watch_type) }

        d.findViewById<View>(R.id.live_detail_share_btn)!!.performClick()
        val share = ShadowDialog.getLatestDialog()
        listOf(R.id.els_share_wx_friend, R.id.els_share_wx_circle, R.id.els_share_ts_circle).forEach { assertTrue(share.findViewById<View>(it) != null) }
        share.findViewById<View>(R.id.els_share_wx_friend)!!.performClick()
        assertEquals("微信好友", ShareSdk.last!![0])
        // The test expects ShareSdk.last to hold the target name at index 0 and a link with
        // activityId=a1 at index 4.
        assertTrue(ShareSdk.last!![4]!!.contains("activityId=a1&"))
    }

    @Test
    fun operationButtonRoutes() {
        open("room9").run { // host: token, then broadcast
            assertEquals("开始直播", button())
            tap()
            started(BroadcastActivity::class.java).run { assertTrue(broToken.startsWith("tk_")); assertEquals("room9", broId) }
            // Starting the broadcast also finishes the detail screen.
            assertTrue(isFinishing)
        }
        // Waits for the start request to appear among the backend's recorded requests.
        idleUntil { "vhall/startActivity.do" in backend.requests }
        open("room4").run {
            assertEquals("直播尚未开始", button())
            tap()
            toast("直播尚未开始")
            // A room that has not started opens no screen; the toast is its only response.
            assertNull(shadowOf(app).nextStartedActivity)
        }
        open("room8").run { assertEquals("直播已结束", button()); tap(); toast("直播已结束") }
        open("room7").run { assertEquals("观看回放", button()); tap(); assertEquals(2, started(WatchActivity::class.java).watch_type) }
        idleUntil { "vhall/watchLiveRecord.do" in backend.requests }

        open("room2").run { // sign-in type 2, then the POLYV component
            idleUntil { button() == "签到" }
            tap()
            // Type 2 signs in on the tap alone, with no popup or alert in between.
            toast("签到成功")
            tap()
            assertEquals("room2", started(WatchActivity::class.java).watchId)
        }
        open("room3").run { // sign-in type 3 at the regulator, then the password of a PRIVATE room
            idleUntil { button() == "签到" }
            tap()
            okAlert()
            toast("签到成功")
            // This sign-in type also sends saveTicket.do to the backend.
            assertTrue("els/saveTicket.do" in backend.requests)
            tap()
            val password = dialog<LivePasswordDialog>()
            password.findViewById<EditText>(R.id.live_dialog_input)!!.setText("1")
            password.sure()
            // After the wrong password, the same dialog is reused for the right one.
            toast("密码错误")
            password.findViewById<EditText>(R.id.live_dialog_input)!!.setText("8888")
            password.sure()
            assertEquals("room3", started(WatchActivity::class.java).watchId)
        }
    }

    @Test
    fun coinsPayOnlyUpToTheBalance() {
        // The price of 60 exceeds the balance that room5 later uses up at 50, so the tap is
        // refused with a toast.
        open("room6").run { assertEquals("60TBC币", text(R.id.live_detail_coin)); tap(); toast("TBC币不足，无法支付") }
        open("room5").run { // price 50 equals the balance
            assertEquals("预约观看", button())
            tap()
            dialog<LivePayCoinDialog>().sure()
            dialog<LivePayCoinSussionDialog>().run {
                assertEquals("支付成功", findViewById<TextView>(R.id.live_dialog_title)!!.text.toString())
                sure()
            }
            idleUntil { button() == "预约成功" }
            assertEquals("21人已预约", text(R.id.live_detail_reserve_total))
            tap()
            toast("直播尚未开始")
        }
        // Reads the balance straight from the backend over HTTP: 50 before, minus room5's price of
        // 50, leaves 0.
        assertTrue(URL(backend.baseUrl() + "vhall/getCoinAmount.do").readText().contains("\"bizResult\":0"))
    }
}
