/*
 * Checks a debug screen that lists logged network requests, run against a local test backend.
 * setUp sends two real requests through the app's Retrofit stack, one the backend answers and one
 * to a path it does not serve. It then opens the activity and waits until both show as rows. The
 * first test reads row colours and the six-entry detail dialog, and covers copying one entry or
 * the whole record. The second test exports the logs to a zip, checks that the backend received
 * the upload, and reads the zipped network-log database back. tearDown stops the backend after
 * each test.
 */
package com.galmetra.android.defaults.me.ui

import android.content.ClipboardManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.galmetra.android.defaults.R
import com.galmetra.backend.Backend
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.net.HttpClient
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.test.TestApp
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.io.File

/** A tall screen, so that the detail dialog shows all six entries. */
@Config(qualifiers = "h3000dp")
@RunWith(RobolectricTestRunner::class)
class DebugInvisibleActivityTest {

    /**
     * The two endpoints give the log one answered request and one for a path the backend does not
     * serve, which the screen must mark as failed.
     */
    interface Api {
        @POST("user/getUserStatisticsNew.do")
        fun statistics(@Body body: Map<String, String>): Call<ResponseBody>

        @GET("user/noSuchPath.do")
        fun missing(): Call<ResponseBody>
    }

    private lateinit var backend: Backend
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
        val api = RetrofitManager.createApiService(Api::class.java)
        // Both calls run synchronously on the test thread. The log rows may still show up later,
        // so setUp ends by waiting for them.
        api.statistics(mapOf("userId" to "u1001")).execute()
        api.missing().execute()
        // setup() takes the activity through create, start and resume, so its list exists by the
        // next line.
        val activity = Robolectric.buildActivity(DebugInvisibleActivity::class.java).setup().get()
        list = activity.findViewById(R.id.rvDebugNetworkLocalLog)!!
        // Both tests need both rows; the wait ends only when each URL is found in a bound row.
        TestApp.waitUntil { row("user/noSuchPath.do") != null && row("user/getUserStatisticsNew.do") != null }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Every child is cast to TextView, so a row of another view type would throw here.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) as TextView }

    /**
     * Matches a row on the text "URL: " followed by the backend base URL and the path. It returns
     * null until that row is bound.
     */
    private fun row(path: String) = rows(list).firstOrNull { it.text.contains("URL: ${backend.baseUrl()}$path") }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Reads the first item of the primary clip. It throws if nothing has been copied yet.
     */
    private fun clip() = (Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsRequestsFailedInRedAndCopiesDetail() {
        val ok = row("user/getUserStatisticsNew.do")!!
        val failed = row("user/noSuchPath.do")!!
        assertTrue(ok.text.startsWith("POST URL: "))
        // A request with a response is drawn in gray_6. The unserved path is drawn in red_remind.
        assertEquals(ResUtils.getColor(R.color.gray_6), ok.currentTextColor)
        assertEquals(ResUtils.getColor(R.color.red_remind), failed.currentTextColor)

        ok.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val items = dialog.getRecyclerView()
        // The six entries are bound only once laid out; the tall-screen qualifier on the class
        // gives room for all of them.
        TestApp.waitUntil { items.childCount == 6 }
        val itemViews = (0 until 6).map { items.getChildAt(it) }
        val texts = itemViews.map { it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title)!!.text.toString() }
        // Entry order is: trace id, method with URL, request headers (which carry traceId),
        // pretty-printed request body, response body, then an error entry that is empty for this
        // successful call.
        assertTrue(texts[0].startsWith("TraceId\n"))
        assertEquals("POST URL\n${backend.baseUrl()}user/getUserStatisticsNew.do", texts[1])
        assertTrue(texts[2], texts[2].startsWith("请求头\n") && texts[2].contains("traceId: "))
        assertTrue(texts[3], texts[3].startsWith("请求体\n") && texts[3].contains("\"userId\": \"u1001\""))
        assertTrue(texts[4], texts[4].startsWith("返回体\n") && texts[4].contains("\"resultCode\": 0"))
        assertEquals("报错信息\n", texts[5])

        // Tapping one entry copies exactly its text, title line included, and shows the success
        // toast.
        itemViews[1].performClick()
        TestApp.waitUntil { toast() == "复制成功" }
        assertEquals(texts[1], clip())

        // The positive button copies the whole record as compact JSON, with the request URL under
        // "url".
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(clip().startsWith("{") && clip().contains("\"url\":\"${backend.baseUrl()}user/getUserStatisticsNew.do\""))
    }

    @Test
    fun exportZipsJsonAndDatabasesAndUploads() {
        // The export is started from the right-hand action in the base title bar.
        list.rootView.findViewById<View>(com.galmetra.android.harvest.R.id.tvBaseTitleRight)!!.performClick()
        val zip = CommonConstant.TBC_DIR + "log.zip"
        TestApp.waitUntil { toast() == "文件已导出至$zip" }
        assertTrue(File(CommonConstant.TBC_DIR + "log_text.txt").readText().contains("noSuchPath.do"))

        var answer = ""
        // This polls the backend's file listing until log.zip arrives. The last answer is kept for
        // the messages of the checks below.
        TestApp.waitUntil {
            answer = HttpClient.okHttpClient.newCall(Request.Builder().url(backend.baseUrl() + "debug/logFiles.do").build())
                    .execute().body()!!.string()
            answer.contains("log.zip")
        }
        // The listing must name the log text and all three database files.
        for (entry in listOf("log_text.txt", "app_local.db", "app_remote.db", "tbc.db")) {
            assertTrue(answer, answer.contains("\"name\":\"$entry\""))
        }
        // the zipped network log database holds the logged requests
        val db = File(CommonConstant.TBC_DIR, "unzipped").also { ZipUtils.unzipFile(zip, it.path) }.resolve("app_local.db")
        // The database is opened read-only, and use closes both it and the cursor.
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT url FROM network_local_log", null).use { c ->
                val urls = generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
                // The list of URLs goes into the failure message, so a miss shows what was logged.
                assertTrue(urls.toString(), urls.contains(backend.baseUrl() + "user/noSuchPath.do"))
            }
        }
    }
}
