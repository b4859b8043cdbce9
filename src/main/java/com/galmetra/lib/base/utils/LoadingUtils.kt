/*
 * Keeps at most one progress-bar dialog: each show dismisses the previous one before building a
 * new one, and dismissal drops the reference so an old screen's dialog is not kept.
 */
package com.galmetra.lib.base.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** One loading dialog at a time, over any screen. */
object LoadingUtils {

    private var dialog: Dialog? = null

    @JvmOverloads
    fun showLoading(context: Context?, cancelable: Boolean = true) {
        context ?: return
        dismissLoading()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            show()
        }
    }

    fun dismissLoading() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
