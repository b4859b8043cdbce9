/*
 * Checks that each card on the live-type chooser closes the chooser and opens CreateLiveActivity
 * with a liveType extra, which the create screen then shows as its type label.
 */
package com.galmetra.android.defaults.live.ui

import android.view.View
import android.widget.TextView
import com.galmetra.android.defaults.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveChooseTypeActivityTest {

    /** Taps a card; returns the type handed on and the text the create screen then shows. */
    private fun choose(card: Int): Pair<String?, String> {
        val chooser = Robolectric.buildActivity(LiveChooseTypeActivity::class.java).setup().get()
        chooser.findViewById<View>(card)!!.performClick()
        // The chooser is expected to finish itself as part of the tap, before the create screen is
        // built.
        assertTrue(chooser.isFinishing)
        val intent = shadowOf(chooser).nextStartedActivity
        assertEquals(CreateLiveActivity::class.java.name, intent.component!!.className)
        val create = Robolectric.buildActivity(CreateLiveActivity::class.java, intent).setup().get()
        // Returns the extra and the label as a pair so one assertion covers both, e.g. POLYV and
        // its label for card two.
        return intent.getStringExtra("liveType") to create.findViewById<TextView>(R.id.tvCreateLiveType)!!.text.toString()
    }

    @Test
    fun cardsOpenCreateWithTheirTypeAndClose() {
        assertEquals("POLYV" to "直播类型：POLYV", choose(R.id.clLiveChooseTypeTwo))
        assertEquals("VHALL" to "直播类型：VHALL", choose(R.id.clLiveChooseTypeOne))
    }
}
