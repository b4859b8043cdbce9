/*
 * Shows a Material confirmation dialog whose positive button ends the whole app through
 * AppUtils.exitApp and whose negative button only closes it.
 */
package com.galmetra.lib.base.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.AppUtils
import com.galmetra.android.harvest.R

object DialogUtils {
    /** Asks before leaving the app. */
    fun showAppExitDialog(context: Context) {
        MaterialDialog(context).show {
            message(text = "确定退出应用吗？")
            positiveButton(R.string.okay) { AppUtils.exitApp() }
            negativeButton(R.string.cancel)
        }
    }
}
