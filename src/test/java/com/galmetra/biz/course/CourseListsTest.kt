/*
 * Tests three course-list fragments that hosting modules obtain through the name_course CC
 * component, each added to a bare SupportActivity against the local backend. rows(f, count) waits
 * until the adapter holds count items, or only the empty view when count is 0. It then idles two
 * seconds and returns the first text of each bound row. Each test pages with load-more until a
 * short page stops it, then switches radio filters and searches. Row clicks are checked through
 * CallRecorder, which holds the component calls they send.
 */
package com.galmetra.biz.course

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmetra.backend.Backend
import com.galmetra.biz.course.ui.fragment.CourseArrangeIndexFragment
import com.galmetra.biz.course.ui.fragment.CourseArrangeListFragment
import com.galmetra.biz.course.ui.fragment.CourseMapIndexFragment
import com.galmetra.biz.course.ui.fragment.CourseSelfChooseListFragment
import com.galmetra.test.CallRecorder
import com.galmetra.test.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.yokeyword.fragmentation.SupportActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseListsTest {

    private lateinit var backend: Backend
    private lateinit var activity: SupportActivity

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun host(fragment: Fragment) {
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * Collects text depth-first in child order, so a row's first text is its first TextView.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first text of each shown row, once the list holds [count] rows (0: the empty view). */
    private fun rows(f: Fragment, count: Int): List<String> {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rcCourseIndexFragment)!!
        // maxOf(count, 1) covers the empty case, where the adapter holds one item, the empty view.
        // For count 3 the adapter must hold 3 items, and item 0 must not be the empty view.
        TestApp.waitUntil { rv.adapter!!.itemCount == maxOf(count, 1) && (count == 0) == (rv.adapter!!.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW) }
        // Two seconds of looper time let layout settle, so childCount covers the rows just loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Only children currently laid out are read, not every adapter item.
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).first() }
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)!!
    private fun Fragment.refresh() = view(R.id.refreshCourseIndexFragment) as SmartRefreshLayout
    /**
     * performClick on a radio checks it and fires the fragment's filter listener.
     */
    private fun Fragment.radio(id: Int) = (view(id) as RadioButton).performClick()

    /** The fragment that `name_course` returns for [action], as a hosting module gets it. */
    private fun course(action: String): Fragment =
            CC.obtainBuilder("name_course").setActionName(action).build().call().dataItemWithNoKey as Fragment

    @Test
    fun courseArrangeTab() {
        val index = course("action_course_intent_new_instance_course_arrange_index_fragment") as CourseArrangeIndexFragment
        host(index)
        // The index fragment adds its list fragment to the activity's fragment manager, and only
        // after this wait.
        TestApp.waitUntil { activity.supportFragmentManager.fragments.any { it is CourseArrangeListFragment } }
        val list = activity.supportFragmentManager.fragments.first { it is CourseArrangeListFragment }
        assertEquals("安全生产培训", rows(list, 10)[0])
        assertTrue(list.refresh().autoLoadMore())
        rows(list, 12)
        // Load-more gave 12 rows, a short second page of 2, so loading stops.
        assertFalse(list.refresh().autoLoadMore())
        // a filter restarts from page 1
        list.radio(R.id.rbSecond)
        assertEquals("财务制度学习", rows(list, 4)[1])
        // the search clears the status filter
        val search = index.view(R.id.etMyCourseActivity) as EditText
        search.requestFocus()
        search.setText("安全")
        // The search runs on the IME search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("安全生产培训", "信息安全意识", "年度安全复训"), rows(list, 3))
        assertEquals(View.GONE, list.view(R.id.rgGroup).visibility)
        assertEquals(View.VISIBLE, index.view(R.id.tvMyCourseActivityCancel).visibility)
        list.view(R.id.rcCourseIndexFragment).let { rv ->
            (rv as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        val call = CallRecorder.calls.last()
        assertEquals("biz_task" to "action_task_intent_task_study_plans_detail", call.componentName to call.actionName)
        assertTrue(call.getParamItemWithNoKey<String>()!!.contains("\"id\":\"sp5\""))
        // back acts as cancel
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("安全生产培训", rows(list, 10)[0])
        assertEquals(View.VISIBLE, list.view(R.id.rgGroup).visibility)
        assertTrue((list.view(R.id.rbFirst) as RadioButton).isChecked)
        assertEquals(View.GONE, index.view(R.id.tvMyCourseActivityCancel).visibility)
        search.setText("不存在")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no match shows only the empty view.
        assertEquals(listOf("暂无数据"), rows(list, 0))
    }

    @Test
    fun courseMapList() {
        val f = course("action_course_intent_new_instance_course_map_index_fragment") as CourseMapIndexFragment
        host(f)
        // Map pages hold 50 rows, so one load-more makes 100.
        assertEquals("销售岗位成长地图", rows(f, 50)[0])
        assertTrue(f.refresh().autoLoadMore())
        rows(f, 100)
        // a radio filter restarts from page 1 of the unfinished maps
        f.radio(R.id.rbThird)
        rows(f, 50)
        // the checked filter shows in its own colour
        assertNotEquals((f.view(R.id.rbFirst) as RadioButton).currentTextColor, (f.view(R.id.rbThird) as RadioButton).currentTextColor)
        assertTrue(f.refresh().autoLoadMore())
        // 57 rows means a short second page of 7, after which load-more stops.
        rows(f, 57)
        assertFalse(f.refresh().autoLoadMore())
        // a search restarts from page 1 without the finished filter
        f.updateRecyclerViewListAndVisibleOfRadioGroup("进阶")
        assertEquals(listOf("管理者进阶地图"), rows(f, 1))
        assertEquals(View.GONE, f.view(R.id.rgGroup).visibility)
        (f.view(R.id.rcCourseIndexFragment) as RecyclerView).getChildAt(0).performClick()
        val call = CallRecorder.calls.last()
        // The map row sends action course_intent_map_detail with projectId m2.
        assertEquals("course_intent_map_detail" to "m2", call.actionName to call.getParamItem<String>("projectId"))
        // An empty search restores the first 50 rows and shows the radio group again.
        f.updateRecyclerViewListAndVisibleOfRadioGroup("")
        rows(f, 50)
        assertEquals(View.VISIBLE, f.view(R.id.rgGroup).visibility)
    }

    @Test
    fun selfChosenCourseList() {
        val f = course("action_course_intent_new_instance_course_self_choose_list_fragment") as CourseSelfChooseListFragment
        host(f)
        // Self-chosen courses page by 10: a first page of 10, then 2 more.
        assertEquals("Excel 数据分析", rows(f, 10)[0])
        assertTrue(f.refresh().autoLoadMore())
        rows(f, 12)
        assertFalse(f.refresh().autoLoadMore())
        f.radio(R.id.rbSecond)
        assertEquals(listOf("商务礼仪", "安全用电常识", "情绪管理"), rows(f, 3))
        f.radio(R.id.rbThird)
        rows(f, 6)
        f.radio(R.id.rbForth)
        assertEquals(listOf("时间管理", "团队协作", "急救常识"), rows(f, 3))
        // only queryByBar == false applies the status
        f.filterCall(CourseSelfChooseListFragment.HAS_ENDED)
        // The HAS_ENDED status applied here gives 10 rows.
        rows(f, 10)
        f.radio(R.id.rbSecond)
        // After filterCall, the rbSecond filter still gives its 3 rows.
        rows(f, 3)
        f.updateRecyclerViewListAndVisibleOfRadioGroup("管理")
        // The list already held 3 rows before this search, so rows(f, 3) can return at once. The
        // outer wait polls again until the new titles appear.
        TestApp.waitUntil { rows(f, 3) == listOf("时间管理", "项目管理基础", "情绪管理") }
        f.updateRecyclerViewListAndVisibleOfRadioGroup("无此课程")
        assertEquals(listOf("暂无数据"), rows(f, 0))
    }
}
