/*
 * Chainable wrapper around one MaterialDialog: each setter configures it and returns the same
 * wrapper, and the dialog appears only when show is called.
 */
package com.galmetra.lib.base.utils

import android.content.Context
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog

/** A message dialog with a positive and a negative button, built in a chain. */
class MaterialDialogUtils(context: Context) {

    private val dialog = MaterialDialog(context)

    fun message(@StringRes res: Int): MaterialDialogUtils = apply { dialog.message(res) }

    /**
     * A null click still sets the button's text; pressing it then runs no caller code.
     */
    fun positiveButton(text: CharSequence, click: (() -> Unit)? = null): MaterialDialogUtils =
            apply { dialog.positiveButton(text = text) { click?.invoke() } }

    fun negativeButton(text: CharSequence, click: (() -> Unit)? = null): MaterialDialogUtils =
            apply { dialog.negativeButton(text = text) { click?.invoke() } }

    fun show() {
        dialog.show()
    }
}
