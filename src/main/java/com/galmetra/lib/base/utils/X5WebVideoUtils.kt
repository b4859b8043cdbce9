package com.galmetra.lib.base.utils

import android.view.View
import android.view.ViewGroup

/** The web page's full-screen video player. */
object X5WebVideoUtils {

    private val HIDDEN = listOf("下载", "分享", "download", "share")

    /** Hides the player's download and share buttons found under [view]. */
    fun removeDownloadAndShare(view: View) {
        val description = view.contentDescription?.toString()?.lowercase()
        if (description != null && HIDDEN.any { description.contains(it) }) view.visibility = View.GONE
        if (view is ViewGroup) for (i in 0 until view.childCount) removeDownloadAndShare(view.getChildAt(i))
    }
}
