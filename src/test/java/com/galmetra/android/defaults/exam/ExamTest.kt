/*
 * Drives the exam index screen and the exam answering bridge under Robolectric, against a test
 * backend that is started before each test and stopped after it. The list tests switch between
 * exams and exercises by posting IntentFromEvent on the default EventBus. They read the names from
 * the RecyclerView's rows and follow each tap through the intent the index screen starts. The
 * answering tests open an exercise and wrap the bridge screen's JavaScript interface in Page,
 * which exchanges JSON messages with the screen. Asking a handler sends a callback id and waits
 * for the reply that carries it, while pushed events are collected from the same queue.
 */
package com.galmetra.android.defaults.exam

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.exam.domain.IntentFromEvent
import com.galmetra.android.defaults.exam.ui.ExamDetailActivity
import com.galmetra.android.defaults.exam.ui.ExamExerResultActivity
import com.galmetra.android.defaults.exam.ui.ExamIndexActivity
import com.galmetra.android.defaults.exam.ui.ExamSearchActivity
import com.galmetra.backend.Backend
import com.galmetra.biz.exam.ui.ExamJSBridgeActivity
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.test.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExamTest {

    /**
     * Handler for the locally held answer of an exam; the tests read a null reply as nothing held.
     */
    private val LOCAL = "jsGetLocalExamAnswer"
    private lateinit var backend: Backend
    private lateinit var list: ExamIndexActivity

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        list = Robolectric.buildActivity(ExamIndexActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun <T : View> v(id: Int): T = list.findViewById(id)!!

    /** The names shown once the list holds [count] rows (0: the empty view). */
    private fun rows(count: Int): List<String> {
        val rv = v<RecyclerView>(R.id.ExamIndexRL)
        // Advances the main looper clock by a second so pending and delayed main-thread work runs
        // before the adapter is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With only the empty view, the adapter reports one item, hence maxOf(count, 1). For count
        // 0 the wait needs one item of type EMPTY_VIEW; for count 10 it needs ten items whose
        // first is not the empty view.
        TestApp.waitUntil { rv.adapter!!.itemCount == maxOf(count, 1) && (count == 0) == (rv.adapter!!.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Reads laid-out children, not adapter items. A child without the item name view is taken
        // as the empty view, and its text is read instead.
        return (0 until rv.childCount).map { rv.getChildAt(it).let { c -> (c.findViewById(R.id.tvExamItemName) ?: c.findViewById<TextView>(R.id.tvExamEmpty)!!).text.toString() } }
    }

    private fun tap(position: Int) = v<RecyclerView>(R.id.ExamIndexRL).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * nextStartedActivity consumes the intent, so each call returns the next start.
     */
    private fun started(): Intent = shadowOf(list).nextStartedActivity

    @Test
    fun examList() {
        assertEquals("安全生产考试", rows(10)[0])
        // The assertions expect a further page to load after ten rows and autoLoadMore to decline
        // once twelve are shown.
        assertTrue(v<SmartRefreshLayout>(R.id.ExamIndexRefresh).autoLoadMore())
        rows(12)
        assertFalse(v<SmartRefreshLayout>(R.id.ExamIndexRefresh).autoLoadMore())
        v<View>(R.id.mExamIndexCompleteAccomplishText).performClick()
        assertEquals(listOf("消防知识考试", "财务制度考试"), rows(2))
        tap(1)
        assertEquals("e3", started().also { assertEquals(ExamDetailActivity::class.java.name, it.component!!.className) }.getStringExtra("examId"))
        v<View>(R.id.mExamIndexSearchEt).performClick()
        assertEquals(ExamSearchActivity::class.java.name, started().component!!.className)

        // Switches the list to exercises, which hides the completed filter strip.
        EventBus.getDefault().post(IntentFromEvent("exer"))
        assertEquals(View.GONE, v<View>(R.id.mExamIndexCompleteLl).visibility)
        assertEquals("财务制度练习", rows(10)[1])
        tap(1)
        // Peeks without consuming, so started() below still gets this intent.
        TestApp.waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val result = Robolectric.buildActivity(ExamExerResultActivity::class.java, started()).setup().get()
        assertEquals("财务制度练习：错题 2 道", (result.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text.toString())

        // The exam list route now returns an empty array, so switching back to exams shows the
        // empty view.
        backend.route("exam/listMyExam.do") { emptyList<Any>() }
        v<View>(R.id.mExamIndexSelectExamLl).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.mExamIndexCompleteLl).visibility)
        assertEquals("暂无数据", rows(0)[0])
    }

    /** The page side of the bridge. */
    private inner class Page(val screen: ExamJSBridgeActivity) {
        val js = shadowOf(screen.findViewById<BridgeWebView>(R.id.bridgeWebViewExam)!!)
                .getJavascriptInterface(BridgeWebView.JS_INTERFACE) as BridgeWebView.JsInterface
        /**
         * Holds every drained message in arrival order and is never cleared, so lookups find the
         * earliest match.
         */
        val inbox = mutableListOf<JSONObject>()
        /**
         * Kept per Page, so a rebuilt screen's Page starts its callback ids at cb1 again.
         */
        private var seq = 0

        private fun drain() = JSONArray(js.fetchQueue()).let { a -> (0 until a.length()).forEach { inbox += a.getJSONObject(it) } }

        /**
         * Returns the data of the first message pushed with this handlerName; awaiting the same
         * handler twice returns the same message.
         */
        fun await(handler: String): String {
            TestApp.waitUntil { drain(); inbox.any { it.optString("handlerName") == handler } }
            return inbox.first { it.optString("handlerName") == handler }.getString("data")
        }

        /** Calls [handler] and returns its answer. */
        fun ask(handler: String, data: String): String? {
            val id = "cb${++seq}"
            js.send(handler, data, id)
            TestApp.waitUntil { drain(); inbox.any { it.optString("responseId") == id } }
            // isNull is true for a missing or a JSON null responseData, and both give null.
            return inbox.first { it.optString("responseId") == id }.run { if (isNull("responseData")) null else getString("responseData") }
        }
    }

    /** Taps an exercise and opens the screen CC started. */
    private fun openAnswering(position: Int): Pair<Intent, Page> {
        EventBus.getDefault().post(IntentFromEvent("exer"))
        rows(10)
        tap(position)
        TestApp.waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val intent = started()
        assertEquals(ExamJSBridgeActivity::class.java.name, intent.component!!.className)
        return intent to Page(Robolectric.buildActivity(ExamJSBridgeActivity::class.java, intent).setup().get())
    }

    /**
     * q1 stays fixed and q2 varies, so a stored answer shows which save or submit it came from.
     */
    private fun answers(id: String, resultId: String, q2: String) =
            """{"examId":"$id","examInfo":{"examId":"$id","resultId":"$resultId","answers":{"q1":"119","q2":"$q2"}}}"""

    private val x1 = """{"examId":"x1"}"""
    private val x3 = """{"examId":"x3"}"""

    @Test
    fun answering() {
        val (intent, first) = openAnswering(0)
        val paper = JSONObject(first.ask("jsGetExamPaperInfo", "{}")!!).getJSONObject("paper").getJSONObject("bizResult")
        assertEquals("消防知识练习", paper.getJSONObject("exerciseVO").getString("exerciseName"))
        val resultId = paper.getString("resultId")
        first.ask("jsHoldExamAnswerLocal", answers("x1", resultId, "红区"))
        TestApp.waitUntil { first.ask(LOCAL, x1) != null }
        // The second screen is built from the same intent, which checks that the held answer
        // outlives the first screen.
        first.screen.finish()

        val page = Page(Robolectric.buildActivity(ExamJSBridgeActivity::class.java, intent).setup().get())
        assertTrue(page.ask(LOCAL, x1)!!.contains("红区"))
        page.ask("jsHoldExamAnswerRemote", x1)
        // Holding remotely clears the local copy. The wait ends on a null reply, and only then is
        // the backend log checked for saveExamData.do.
        TestApp.waitUntil { page.ask(LOCAL, x1) == null }
        assertTrue(backend.requests.contains("bdc/saveExamData.do"))

        page.ask("jsGetExamInvigilateInfo", """{"examId":"e1"}""")
        assertTrue(JSONObject(page.await("examInvigilateInfoResult")).getBoolean("faceCheck"))
        page.ask("jsSubmitExamAnswer", answers("x1", resultId, "绿区"))
        assertEquals(10, JSONObject(page.await("examScoreResult")).getInt("score"))
        assertEquals("交卷成功，得分：10/10", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun submitFailureKeepsAnswers() {
        val page = openAnswering(2).second
        // The resultId here is given directly instead of being read from the paper.
        page.ask("jsHoldExamAnswerLocal", answers("x3", "r1", "绿区"))
        TestApp.waitUntil { page.ask(LOCAL, x3) != null }
        page.ask("jsSubmitExamAnswer", answers("x3", "r1", "绿区"))
        // The failure message echoes the submitted examInfo, checked here by its q2 answer.
        val failed = JSONObject(page.await("submitExamAnswerFailed"))
        assertEquals("绿区", failed.getJSONObject("examInfo").getJSONObject("answers").getString("q2"))
        assertEquals("答题已结束，无法交卷", ShadowToast.getTextOfLatestToast())
        assertTrue(page.ask(LOCAL, x3)!!.contains("绿区"))
    }
}
