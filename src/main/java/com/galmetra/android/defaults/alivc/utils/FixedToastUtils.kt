package com.galmetra.android.defaults.alivc.utils

import android.content.Context
import android.widget.Toast

/** One toast at a time: a new text replaces the one still showing. */
object FixedToastUtils {
    private var toast: Toast? = null

    @JvmStatic
    fun show(context: Context, msg: String?) {
        toast?.cancel()
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT).apply { show() }
    }
}
