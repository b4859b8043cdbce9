/*
 * Tests the community feed screen against the local backend, with the seed user signed in before
 * each test. launch() opens the activity and waits until the adapter holds posts. row() scrolls to
 * a post, offset by one for the header at adapter position 0. waitFor() advances the main looper's
 * clock 50 ms on each poll, so animations and delayed work move forward while it waits. The tests
 * cover the toast or request behind each control of a post, the image preview and save, paging by
 * load-more and refresh, and how the title bar changes while scrolling through the header.
 */
package com.galmetra.biz.community.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.galmetra.backend.Backend
import com.galmetra.biz.community.R
import com.galmetra.biz.community.ui.adapter.CommunityAdapter
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.test.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.panpf.sketch.SketchImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        // Signs in the seed user, whose name and released functions the assertions below rely on.
        TestApp.signInSeedUser()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** Waits while the main looper's clock runs, so animations advance too. */
    private fun waitFor(condition: () -> Boolean) = TestApp.waitUntil {
        // Every poll advances the clock by 50 ms before the condition is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun launch(): CommunityActivity {
        val activity = Robolectric.buildActivity(CommunityActivity::class.java).setup().get()
        // The list is empty until the first page arrives, so every test starts with loaded posts.
        waitFor { adapter(activity).data.isNotEmpty() }
        return activity
    }

    private fun list(activity: CommunityActivity) = activity.findViewById<RecyclerView>(R.id.rvCommunity)!!

    private fun adapter(activity: CommunityActivity) = list(activity).adapter as CommunityAdapter

    /** The view of post [index], below the header. */
    private fun row(activity: CommunityActivity, index: Int): View {
        // Post 0 is at adapter position 1, because the header is position 0.
        list(activity).scrollToPosition(index + 1)
        // scrollToPosition binds the holder only on a later layout pass, so this waits for it.
        waitFor { list(activity).findViewHolderForAdapterPosition(index + 1) != null }
        return list(activity).findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    private fun clickImage(row: View, index: Int) {
        row.findViewById<RecyclerView>(R.id.rvCommunityListItemImages)!!
                .findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // A condition that is already true still runs one 50 ms idle step, letting the click's
        // posted work happen.
        waitFor { true }
    }

    @Test
    fun listsPostsWithHeaderAndActsOnClicks() {
        val activity = launch()
        assertEquals("小张", activity.findViewById<TextView>(R.id.tvCommunityUserName)!!.text.toString())
        // The first posts come in the backend's order: m09, m02, m06.
        assertEquals(listOf("m09", "m02", "m06"), adapter(activity).data.take(3).map { it.messageId })
        val first = row(activity, 0)
        assertEquals("第9条动态", first.findViewById<TextView>(R.id.tvCommunityListItemContent)!!.text.toString())

        // Each control of the first post is clicked in turn, and the latest toast is compared to
        // its entry. The topic toast also carries the post's topicId, t1.
        mapOf(R.id.tvCommunityListItemUserName to "头像", R.id.llCommunityListItemContentShare to "分享",
                R.id.tvCommunityListItemDelete to "删除", R.id.ivCommunityListItemLike to "点赞",
                R.id.ivCommunityListItemComment to "评论", R.id.tvCommunityListItemTopic to "话题\ntopicId = t1")
                .forEach { (id, toast) ->
                    first.findViewById<View>(id)!!.performClick()
                    assertEquals(toast, ShadowToast.getTextOfLatestToast())
                }
        // The first comment under the post reports commentIsMy = true for the seed user.
        first.findViewById<ViewGroup>(R.id.llCommunityListItemComments)!!.getChildAt(0).performClick()
        assertEquals("评论\ncommentIsMy = true", ShadowToast.getTextOfLatestToast())

        // The seed user has the reward function released: the click fetches the coin count.
        first.findViewById<View>(R.id.ivCommunityListItemReward)!!.performClick()
        assertEquals("打赏", ShadowToast.getTextOfLatestToast())
        // backend.requests records the paths it served, so this waits for the coin-count call.
        waitFor { backend.requests.contains("tbcCoin/getUserTbcCoinCount.do") }

        // The write screen is no route here: the send button opens nothing.
        activity.findViewById<View>(com.galmetra.android.harvest.R.id.ivBaseTitleRight)!!.performClick()
        // No intent is recorded as started, so the send button opens no activity.
        assertNull(shadowOf(activity.application).nextStartedActivity)

        // Short video and audio items only toast.
        clickImage(row(activity, 1), 0)
        assertEquals("短视频", ShadowToast.getTextOfLatestToast())
        clickImage(row(activity, 2), 0)
        assertEquals("随手做", ShadowToast.getTextOfLatestToast())
        // Neither media click created any dialog.
        assertNull(ShadowDialog.getLatestDialog())

        // Other images open the preview at the tapped image; a long press asks and saves it.
        clickImage(row(activity, 0), 1)
        // The preview dialog's content root is a ViewPager; currentItem 1 matches the image index
        // that was tapped.
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewPager
        assertEquals(1, pager.currentItem)
        // The page shown is the child whose left edge equals the pager's scrollX. This waits until
        // layout has placed it.
        waitFor { (0 until pager.childCount).any { pager.getChildAt(it).left == pager.scrollX } }
        val big = (0 until pager.childCount).map { pager.getChildAt(it) as SketchImageView }.first { it.left == pager.scrollX }
        // The long press is sent only after the image has loaded.
        waitFor { big.drawable != null }
        big.performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The saved file is named from the message id and image index, here m09 and 1. This waits
        // until it has content.
        waitFor { File(CommonConstant.TBC_IMG_DIR + "IMG_m09_1.jpg").length() > 0 }
    }

    @Test
    fun loadMoreAppendsUntilAShortPageAndRefreshReplaces() {
        val activity = launch()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshCommunity)!!
        // The first page holds 10 posts.
        assertEquals(10, adapter(activity).data.size)

        assertTrue(refresh.autoLoadMore())
        // Load-more appends 4 posts, for 14 in all, ending with m08. A page shorter than 10 means
        // there is no more.
        waitFor { adapter(activity).data.size == 14 }
        assertEquals("m08", adapter(activity).data.last().messageId)
        waitFor { refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        // After that short page, load-more no longer starts.
        assertFalse(refresh.autoLoadMore())

        assertTrue(refresh.autoRefresh())
        // Refresh replaces the list with the first 10 posts again, starting with m09, and
        // load-more works once more.
        waitFor { adapter(activity).data.size == 10 }
        assertEquals("m09", adapter(activity).data.first().messageId)
        waitFor { refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        assertTrue(refresh.autoLoadMore())
    }

    @Test
    fun scrollingSwitchesTheTitleModesWhileInsideTheHeader() {
        val activity = launch()
        val title = activity.findViewById<TextView>(com.galmetra.android.harvest.R.id.tvBaseTitle)!!
        // The header height is taken from the parent view of the avatar.
        val header = (activity.findViewById<View>(R.id.ivCommunityUserAvatar)!!.parent as View).height
        val toolbar = activity.findViewById<View>(R.id.toolbar)!!
        val bar = toolbar.height
        // the title bar stands in the layout's toolbar frame, over the header
        assertSame(toolbar, activity.titleLayout!!.parent)
        var y = 0
        // Scrolls by the difference from the last target; y assumes each scrollBy moves the full
        // amount.
        fun scrollTo(target: Int) {
            list(activity).scrollBy(0, target - y)
            y = target
        }
        fun assertMode(text: String, alpha: Float) {
            assertEquals(text, title.text.toString())
            assertEquals(alpha, activity.titleLayout!!.alpha, 0.01f)
        }

        // With header height H and bar height B: at 10 the title is empty at alpha 1. At H-1.5B it
        // is empty at 0.5, at H-0.5B it shows at 0.5, and at H+10 it shows at alpha 1.
        scrollTo(10)
        assertMode("", 1f)
        scrollTo(header - bar - bar / 2)
        assertMode("", 0.5f)
        scrollTo(header - bar / 2)
        assertMode("同事圈", 0.5f)
        scrollTo(header + 10)
        assertMode("同事圈", 1f)
        // Coming back from past the header, the first scroll keeps the mode; the next one updates it.
        scrollTo(header - bar - bar / 2 + 1)
        assertMode("同事圈", 1f)
        scrollTo(header - bar - bar / 2)
        assertMode("", 0.5f)
    }
}
