/*
 * Tests the live search screen against a test backend with the seed user signed in, covering the
 * hot list, keyword search, per-user search history and opening a result. Searches set the keyword
 * field and fire the IME search action on it. History is read by tapping the field, which shows
 * the tag strip only when there is history.
 */
package com.galmetra.android.defaults.live.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.live.domain.VHallActivityInfo
import com.galmetra.android.defaults.live.view.TagCloudView
import com.galmetra.backend.Backend
import com.galmetra.lib.base.GlobalData
import com.galmetra.test.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveSearchAcitivityTest {

    private lateinit var backend: Backend
    /**
     * Rebuilt by open(), which the per-user test calls again after switching users.
     */
    private lateinit var activity: LiveSearchAcitivity

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        TestApp.signInSeedUser()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open() {
        activity = Robolectric.buildActivity(LiveSearchAcitivity::class.java).setup().get()
    }

    private fun <T : View> v(id: Int): T = activity.findViewById<T>(id)!!

    private fun search(keyword: String) {
        v<EditText>(R.id.live_search_keyword_edittext).setText(keyword)
        v<EditText>(R.id.live_search_keyword_edittext).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The history tags shown after tapping the keyword field, or null when the history is hidden. */
    private fun history(): List<String>? {
        // Tapping the field is what shows the history strip; a hidden strip means no history.
        v<View>(R.id.live_search_keyword_edittext).performClick()
        if (v<View>(R.id.live_search_history_tag_ll).visibility != View.VISIBLE) return null
        val tags = v<TagCloudView>(R.id.live_search_history_tag)
        return (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun searchHistoryNoResultBlankAndDetail() {
        open()
        idleUntil { v<ListView>(R.id.live_hot_list_view).adapter.count == 5 && v<ListView>(R.id.live_hot_list_view).childCount > 0 }
        assertEquals("消防安全演练回顾", v<ListView>(R.id.live_hot_list_view).getChildAt(0)
                .findViewById<TextView>(R.id.live_item_title)!!.text.toString())
        assertEquals(null, history())

        search("安全 生产")
        val results = v<RecyclerView>(R.id.live_results_list_view)
        idleUntil { results.titles() == listOf("安全生产月专题直播") }
        assertEquals(View.GONE, v<View>(R.id.live_main_source_ll).visibility)
        // The space is dropped in history: the search for "安全 生产" is stored as the single tag
        // "安全生产".
        assertEquals(listOf("安全生产"), history())
        // Showing history brings back the section that stays hidden while results are listed.
        assertEquals(View.VISIBLE, v<View>(R.id.live_main_source_ll).visibility)

        search("没有这个直播")
        idleUntil { v<View>(R.id.live_search_noresult).visibility == View.VISIBLE }
        assertEquals(View.GONE, results.visibility)
        // Newest first: the search with no result is stored too, and it goes before the earlier
        // keyword.
        assertEquals(listOf("没有这个直播", "安全生产"), history())

        // Tag index 1 is the older keyword; tapping it fills the field and searches again.
        v<TagCloudView>(R.id.live_search_history_tag).getChildAt(1).performClick()
        assertEquals("安全生产", v<EditText>(R.id.live_search_keyword_edittext).text.toString())
        idleUntil { results.visibility == View.VISIBLE && results.titles() == listOf("安全生产月专题直播") }

        // A keyword of spaces only is rejected with a toast.
        search("   ")
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast())

        results.getChildAt(0).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("com.galmetra.android.defaults.live.ui.LiveDetailActivity", detail.component!!.className)
        assertEquals("room1", detail.getParcelableExtra<VHallActivityInfo>("VHallActivityInfo")!!.roomId)

        v<View>(R.id.live_search_history_cancel_img).performClick()
        assertEquals(View.GONE, v<View>(R.id.live_search_history_tag_ll).visibility)
        assertEquals(null, history())
    }

    @Test
    fun historyKeepsTenNewestFirstPerUser() {
        open()
        (1..11).forEach { search("k$it") }
        search("k5")
        // Eleven keywords exceed the ten kept, so k1 drops. Repeating k5 leaves the list k11 down
        // to k2 unchanged, with k5 neither duplicated nor moved.
        assertEquals((11 downTo 2).map { "k$it" }, history())

        // Only the userId changes, and the reopened screen shows no history for u2002.
        GlobalData.getInstance().userInfo = GlobalData.getInstance().userInfo!!.copy(userId = "u2002")
        open()
        assertEquals(null, history())
    }
}
