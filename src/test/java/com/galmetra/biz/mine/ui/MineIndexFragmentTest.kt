/*
 * Hosts the mine tab fragment, created through the "biz_mine" component, in a SupportActivity and
 * checks the user and statistics fields filled from the backend's seed data. It also checks that
 * the online-service entry starts the web screen with its title and URL. Finally it removes
 * TBC_COIN from the released functions and checks that the coin row hides once the activity pauses
 * and resumes.
 */
package com.galmetra.biz.mine.ui

import android.view.View
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.galmetra.backend.Backend
import com.galmetra.biz.mine.R
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.test.TestApp
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineIndexFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
        // This is set after startBackend because startBackend clears the preferences; the label
        // assertions below expect the Chinese texts.
        TbcSPUtils.getSP().put("language", "zh")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun showsUserAndStatisticsAndOpensOnlineService() {
        // This is a synchronous call; the component returns the new fragment as its unnamed data
        // item.
        val fragment = CC.obtainBuilder("biz_mine").setActionName("mine_new_instance_mine_index_fragment")
                .build().call().dataItemWithNoKey as SupportFragment
        val controller = Robolectric.buildActivity(SupportActivity::class.java).setup()
        val activity = controller.get()
        // commitNow creates the fragment's view right away, so requireView below does not throw.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        // These local helpers use !!, so a missing view id fails the test at once.
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        fun visibility(id: Int) = view.findViewById<View>(id)!!.visibility

        // The fields fill asynchronously, so the test waits for both the name and the coin count
        // before checking the other values.
        TestApp.waitUntil { text(R.id.tvMineIndexUserName) == "张三" && text(R.id.tvMineIndexTbcCoin) == "50" }
        assertEquals("研发中心", text(R.id.tvMineIndexOrganize))
        assertEquals("12.5", text(R.id.tvMineIndexCredits))
        assertEquals("3.0", text(R.id.tvMineIndexFinishPeriod))
        // Under the seed settings the learn-period row is hidden, while credits and finished
        // period are shown.
        assertEquals(View.GONE, visibility(R.id.llMineIndexLearnPeriod))
        assertEquals("80.0", text(R.id.tvMineIndexAvailableIntegral))
        assertEquals("可用积分", text(R.id.tvMineIndexUsableCredit))
        assertEquals("120.0", text(R.id.tvMineIndexTotalIntegral))
        assertEquals("我的TBC币", text(R.id.tvMineIndexTbcCoinName))

        view.findViewById<View>(R.id.llMineIndexOnlineService)!!.performClick()
        // The click may start the activity later, so the test waits on peek, which leaves the
        // intent queued; nextStartedActivity then takes it.
        TestApp.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.galmetra.biz.web.ui.TbcWebActivity", intent.component!!.className)
        assertEquals("在线客服", intent.getStringExtra(WebBizConstant.KEY_TITLE))
        assertEquals("https://service.example.com/chat.html", intent.getStringExtra(WebBizConstant.KEY_URL))

        // Coin no longer released: coming back to the tab hides the coin row.
        val info = GlobalData.getInstance().appBaseInfo
        // copy keeps every other setting; the !! requires the seed appBaseInfo to list functions.
        GlobalData.getInstance().appBaseInfo = info.copy(functions = info.functions!! - "TBC_COIN")
        controller.pause().resume()
        TestApp.waitUntil { visibility(R.id.llMineIndexTbcCoin) == View.GONE }
    }
}
