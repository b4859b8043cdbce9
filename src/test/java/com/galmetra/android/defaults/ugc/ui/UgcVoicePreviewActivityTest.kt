/*
 * Drives a voice-preview screen over three sounds, with Robolectric's ShadowMediaPlayer in place
 * of real playback. open() registers a 30-second duration for each URL and records the shadow of
 * every player the activity creates. It then launches with a JSON list and resource id r1, so the
 * screen starts at the second item, and waits for playback. playing() maps the one started player
 * back to a sound index. The tests cover play and pause, the playlist popup, previous and next
 * with toasts at both ends, and the auto-play switch.
 */
package com.galmetra.android.defaults.ugc.ui

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.galmetra.android.defaults.R
import com.galmetra.test.TestApp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UgcVoicePreviewActivityTest {

    /**
     * The list order sets the indexes that playing() returns and the page numbers the screen shows
     * (index + 1).
     */
    private val sounds = (1..3).map { "http://files.invalid/voice$it.mp3" }
    /**
     * playing() uses singleOrNull, so a second created player makes it return null.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private lateinit var activity: UgcVoicePreviewActivity

    @Before
    fun open() {
        // MediaInfo(30_000, 0) gives each sound a 30 000 ms duration and no preparation delay,
        // which the screen shows as "00:30".
        sounds.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(30_000, 0)) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Builds the list as a JSON array of three objects with resourceId r0, r1 and r2. Extra
        // resource_id "r1" therefore selects index 1, page "2" of "3".
        val list = sounds.mapIndexed { i, url ->
            """{"resourceId":"r$i","imgUrl":"http://files.invalid/$i.png","soundUrl":"$url"}"""
        }.joinToString(",", "[", "]")
        val intent = Intent(RuntimeEnvironment.getApplication(), UgcVoicePreviewActivity::class.java)
                .putExtra("graphic_list", list).putExtra("resource_id", "r1")
        activity = Robolectric.buildActivity(UgcVoicePreviewActivity::class.java, intent).setup().get()
        // Every test starts only once sound 1 is actually playing.
        waitUntil { playing() != null }
    }

    /** Index of the sound the player is playing, or null. */
    private fun playing(): Int? = players.singleOrNull()
            ?.takeIf { it.state == ShadowMediaPlayer.State.STARTED }
            ?.let { p -> sounds.indexOfFirst { DataSource.toDataSource(it) == p.dataSource } }

    /**
     * Reads the current text of a view, throwing if the id is not in the layout.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /** A user's tap; navigation ignores taps closer than half a second. */
    private fun tap(id: Int) {
        // A 510 ms sleep puts each tap more than half a second after the previous one.
        Thread.sleep(510)
        activity.findViewById<View>(id)!!.performClick()
        // Runs the work the click posted, so state can be checked right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back() {
        // Only ACTION_DOWN is sent. The screen must act on that alone.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensAtGivenItemPlaysAndPicksFromPlayList() {
        assertEquals("2", text(R.id.ugc_voice_preview_page_no))
        assertEquals("3", text(R.id.ugc_voice_preview_total_page_num))
        assertEquals(1, playing())
        assertEquals("00:30", text(R.id.ugc_voice_preview_total_play_time))

        // The play button pauses the current sound, then starts the same index again.
        tap(R.id.ugc_voice_preview_play_btn)
        assertEquals(null, playing())
        tap(R.id.ugc_voice_preview_play_btn)
        assertEquals(1, playing())

        tap(R.id.ugc_voice_preview_play_list_btn)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val grid = popup.contentView.findViewById<GridView>(R.id.ugc_voice_play_list_pop_window_gridview)!!
        assertEquals(3, grid.adapter.count)
        // Picking position 0 plays the first sound, moves the page to "1" and closes the popup.
        grid.performItemClick(null, 0, 0)
        waitUntil { playing() == 0 }
        assertEquals("1", text(R.id.ugc_voice_preview_page_no))
        assertFalse(popup.isShowing)

        tap(R.id.ugc_voice_preview_play_list_btn)
        // With the popup open, the first back only closes it. The second one finishes the
        // activity.
        back()
        assertFalse(popup.isShowing)
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun previousNextMoveOneItemAndToastAtTheEnds() {
        tap(R.id.ugc_voice_preview_next_btn)
        waitUntil { playing() == 2 }
        assertEquals("3", text(R.id.ugc_voice_preview_page_no))
        tap(R.id.ugc_voice_preview_next_btn)
        // Next on the last item only toasts; sound 2 keeps playing.
        assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast())
        assertEquals(2, playing())

        tap(R.id.ugc_voice_preview_previous_btn)
        // This click comes right after tap(), inside the half-second guard, so it is ignored.
        // Together the two clicks move only one step, from 2 to 1.
        activity.findViewById<View>(R.id.ugc_voice_preview_previous_btn)!!.performClick()
        waitUntil { playing() == 1 }
        assertEquals("2", text(R.id.ugc_voice_preview_page_no))
        tap(R.id.ugc_voice_preview_previous_btn)
        waitUntil { playing() == 0 }
        tap(R.id.ugc_voice_preview_previous_btn)
        assertEquals("已经是第一首了", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(R.id.ugc_voice_preview_page_no))
    }

    @Test
    fun autoPlayTogglesAndDecidesWhatFollowsTheEnd() {
        // Advancing the looper clock 31 s runs sound 1 past its 30 s end. With auto-play on, sound
        // 2 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitUntil { playing() == 2 }
        assertEquals("3", text(R.id.ugc_voice_preview_page_no))

        tap(R.id.ugc_voice_preview_auto_play_btn_layout)
        assertEquals("已关闭自动播放", ShadowToast.getTextOfLatestToast())
        tap(R.id.ugc_voice_preview_previous_btn)
        waitUntil { playing() == 1 }
        // With auto-play off, the end of sound 1 stops playback. currentPosition becomes -1, while
        // the page number stays at "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(null, playing())
        assertEquals(-1, activity.currentPosition)
        assertEquals("2", text(R.id.ugc_voice_preview_page_no))

        tap(R.id.ugc_voice_preview_auto_play_btn_layout)
        assertEquals("已开启自动播放", ShadowToast.getTextOfLatestToast())
    }
}
