/*
 * Shows a full-width popup centred over an activity that counts down 60 seconds. Pressing its
 * button or letting the timer run out closes it and runs the matching callback, and any dismissal
 * cancels the timer. init must be called with an Activity right before each showPopupWindow,
 * because the stored context is cleared on use.
 */
package com.galmetra.lib.base.utils

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.galmetra.android.harvest.R

/** What a timed popup asks for. */
enum class SignType(val title: String, val action: String) {
    SIGN("签到", "人脸识别签到")
}

/** A popup that must be answered within 60 seconds. */
object BasePopUtil {

    private const val SECONDS = 60
    private var context: Context? = null

    fun init(context: Context): BasePopUtil {
        this.context = context
        return this
    }

    /** Shows the popup of [type]: its button runs [onConfirm]; after 60 s it closes and runs [onTimeout]. */
    fun showPopupWindow(onConfirm: () -> Unit, onTimeout: () -> Unit, type: SignType) {
        // When the context is missing or is not an activity, nothing is shown and neither callback
        // runs.
        val activity = context as? Activity ?: return
        context = null
        val view = LayoutInflater.from(activity).inflate(R.layout.base_timed_pop, null)
        val countdown = view.findViewById<TextView>(R.id.base_pop_countdown)
        view.findViewById<TextView>(R.id.base_pop_title).text = type.title
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val timer = object : CountDownTimer(SECONDS * 1000L, 1000L) {
            override fun onTick(left: Long) {
                // Remaining milliseconds are rounded up, so 59001 ms shows 60 and 1 ms shows 1.
                countdown.text = "请在${(left + 999) / 1000}秒内完成${type.title}"
            }

            override fun onFinish() {
                popup.dismiss()
                onTimeout()
            }
        }
        view.findViewById<TextView>(R.id.base_pop_sure).apply {
            text = type.action
            setOnClickListener {
                popup.dismiss()
                onConfirm()
            }
        }
        // Cancelling on dismiss stops onFinish from running onTimeout after the button has already
        // closed the popup and run onConfirm.
        popup.setOnDismissListener { timer.cancel() }
        popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        timer.start()
    }
}
