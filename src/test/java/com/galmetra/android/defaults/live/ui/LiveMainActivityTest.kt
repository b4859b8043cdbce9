/*
 * Checks the live main screen's three tabs, each a LiveStatusFragment whose RecyclerView is read
 * through titles(), against a test backend with the seed user signed in. Tab headers and pager
 * changes both move the pager and its cursors. The order popup re-sorts the current list, and the
 * search and create buttons start their screens. The create button's visibility follows the app's
 * function list.
 */
package com.galmetra.android.defaults.live.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galmetra.android.defaults.MainApplication
import com.galmetra.android.defaults.R
import com.galmetra.backend.Backend
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.test.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveMainActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
    }

    @After
    fun tearDown() = backend.stop()

    private fun LiveStatusFragment.list() = view!!.findViewById<RecyclerView>(R.id.live_list_recycler_view)!!

    @Test
    fun listsTabsSortSearchAndCreate() {
        val activity = Robolectric.buildActivity(LiveMainActivity::class.java).setup().get()
        idleUntil { activity.liveBroadcastFragment.list().childCount == 3 }
        assertEquals(listOf("新员工入职培训", "安全生产月专题直播", "季度销售复盘"), activity.liveBroadcastFragment.list().titles())
        // Besides loading the list, the screen is expected to store the user's vhall id and send
        // updateUser.do.
        idleUntil { MainApplication.user_vhall_id == "vh_u1001" && "vhall/updateUser.do" in backend.requests }

        val pager = activity.findViewById<ViewPager>(R.id.live_main_view_pager)!!
        activity.findViewById<View>(R.id.live_main_will_scope_ll)!!.performClick()
        // Tapping a tab header moves the pager. The will tab's cursor shows, and the broadcast
        // cursor hides but keeps its space.
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_main_will_cursor)!!.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.live_main_broadcast_cursor)!!.visibility)
        idleUntil { activity.liveWillFragment.list().titles() == listOf("财务制度解读", "领导力公开课", "产品发布会预告") }

        // Setting currentItem directly, as a swipe would, must also switch the checked text color
        // to the finish tab.
        pager.currentItem = 2 // as a swipe
        idleUntil { activity.liveFinishFragment.list().titles() == listOf("消防安全演练回顾", "客户服务技巧", "数据分析入门") }
        assertEquals(activity.getColor(R.color.live_main_tab_checked_text_color),
                activity.findViewById<TextView>(R.id.live_main_finish_scope)!!.currentTextColor)

        // Goes back to the will tab so the order popup acts on its list.
        pager.currentItem = 1
        activity.findViewById<View>(R.id.live_main_order_live_btn)!!.performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("预约最多", pop.contentView.findViewById<TextView>(R.id.live_order_hot)!!.text.toString())
        pop.contentView.findViewById<View>(R.id.live_order_hot)!!.performClick()
        // Sorting by reservations reorders the same three titles, and choosing it closes the
        // popup.
        idleUntil { activity.liveWillFragment.list().titles() == listOf("领导力公开课", "产品发布会预告", "财务制度解读") }
        assertTrue(!pop.isShowing)

        activity.findViewById<View>(R.id.live_main_search_live_btn)!!.performClick()
        assertEquals(LiveSearchAcitivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val create = activity.findViewById<View>(R.id.live_main_create_live_btn)!!
        assertEquals(View.VISIBLE, create.visibility)
        create.performClick()
        assertEquals(CreateLiveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun createHiddenWhenNotReleased() {
        // Set before the screen is built. With only COMMUNITY in the function list, the create
        // button is GONE.
        GlobalData.getInstance().appBaseInfo = AppBaseInfoBean(functions = listOf("COMMUNITY"))
        val activity = Robolectric.buildActivity(LiveMainActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.live_main_create_live_btn)!!.visibility)
    }
}
