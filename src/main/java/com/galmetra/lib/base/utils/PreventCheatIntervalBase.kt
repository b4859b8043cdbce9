package com.galmetra.lib.base.utils

import android.content.Context

/** The course anti-cheat check: a countdown to a random moment, then captcha and face capture. */
interface PreventCheatIntervalBase {

    /** Shows the check at once when [onRespondMethod] answers true. */
    fun showCheckOnly(context: Context, onRespondMethod: (() -> Boolean)?, onSuccess: (() -> Unit)?, onFailed: (() -> Unit)?)

    /** Starts the countdown from the course settings; at its end the check is shown when [onRespondMethod] answers true. */
    fun startPreventCheatCountdown(context: Context, onRespondMethod: (() -> Boolean)?, onSuccess: (() -> Unit)?, onFailed: (() -> Unit)?)

    fun destroy()

    fun pause()

    fun resume()
}
