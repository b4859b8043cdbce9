package com.galmetra.android.defaults.live.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.android.defaults.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, frames included, until [condition] holds. */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** Titles of the rows a live list shows. */
fun RecyclerView.titles(): List<String> = (0 until childCount).map {
    getChildAt(it).findViewById<TextView>(R.id.live_item_title)!!.text.toString()
}
