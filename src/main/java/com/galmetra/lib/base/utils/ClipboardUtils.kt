/*
 * Copies text to the system clipboard as a plain-text clip labelled "text", using the application
 * context so no activity is needed.
 */
package com.galmetra.lib.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.Utils

object ClipboardUtils {

    /** Puts [text] on the system clipboard. */
    @JvmStatic
    fun copyText(text: CharSequence?) {
        val manager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
