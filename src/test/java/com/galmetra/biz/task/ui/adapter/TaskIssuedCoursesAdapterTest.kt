/*
 * Binds IssuedCoursesBean rows through TaskIssuedCoursesAdapter in a real RecyclerView and reads
 * each row's texts. It checks four cases: valid hours with a plan date range, hours still to be
 * checked, step progress with the step that earns hours, and finished. It also checks the
 * study-type tag shown for each studyType value.
 */
package com.galmetra.biz.task.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskIssuedCoursesAdapterTest {

    /**
     * Each call builds its own activity, so rows from one test never share views with another.
     */
    private fun bind(vararg items: IssuedCoursesBean): List<View> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme must be set before the adapter inflates rows, since the row layouts resolve
        // theme attributes then.
        activity.setTheme(R.style.AppTheme)
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = TaskIssuedCoursesAdapter(items.toMutableList())
        activity.setContentView(recyclerView)
        // The RecyclerView only creates children for the space it is laid out in, so a height of
        // 10000 px lets all four rows be created.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 10000)
        // childCount counts only laid-out rows; the assertion of 4 below relies on the tall
        // layout.
        return (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun rowsShowHoursOrProgressTipAndTag() {
        // The plan start and end are the same instant, so both sides of the date range print the
        // same day.
        val start = 1_700_000_000_000L
        val rows = bind(
                IssuedCoursesBean(courseTitle = "安全", validTime = 2, planStartTime = start,
                        planEndTime = start, terminal = "PC", studyType = "MUST"),
                IssuedCoursesBean(courseTitle = "待校验", validTime = -1, terminal = "PC,ANDROID", studyType = "SELF"),
                IssuedCoursesBean(courseTitle = "进度", currentStep = "COURSE_COURSE_STUDY",
                        currentStepRate = "87.6", stepToGetScore = "COURSE_EXAM", studyType = "SELECTIVE"),
                IssuedCoursesBean(courseTitle = "已完成", getScoreTime = 1L, currentStep = "COURSE_EXAM",
                        stepToGetScore = "COURSE_EXAM", studyType = "OTHER"))
        assertEquals(4, rows.size)
        // The expected date uses the test's default time zone instead of a fixed string, so the
        // check does not depend on the machine's zone.
        val date = java.text.SimpleDateFormat("yyyy.MM.dd").format(java.util.Date(start))

        assertEquals("安全", rows[0].text(R.id.tvTaskItemType2Name))
        assertEquals("有效学时：2\n$date - $date", rows[0].text(R.id.tvTaskItemType2Desc))
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.tvTaskCourseTip)!!.visibility)
        assertEquals("必修", rows[0].text(R.id.tvTaskItemType2Type))

        // validTime -1 shows the pending text in place of a number, and missing plan times leave
        // an empty range " - ".
        assertEquals("有效学时：待校验\n - ", rows[1].text(R.id.tvTaskItemType2Desc))
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tvTaskCourseTip)!!.visibility)
        assertEquals("自选", rows[1].text(R.id.tvTaskItemType2Type))

        // The rate "87.6" is shown as 87%, so it is truncated, not rounded to 88.
        assertEquals("当前进度：课程学习 87%\n获得学时条件：课后考试", rows[2].text(R.id.tvTaskItemType2Desc))
        assertEquals("选修", rows[2].text(R.id.tvTaskItemType2Type))

        // A set getScoreTime replaces the step progress with the finished text, even though
        // currentStep is the scoring step.
        assertEquals("当前进度：已完成\n获得学时条件：课后考试", rows[3].text(R.id.tvTaskItemType2Desc))
        assertEquals("选学", rows[3].text(R.id.tvTaskItemType2Type))
    }
}
