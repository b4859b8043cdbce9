/*
 * A dialog base that fills the live_dialog layout with a title and message. Cancel always just
 * closes it. Sure first asks the onSure hook: only when the hook returns true does the dialog
 * close and then notify the listener. Subclasses override onSure to hold the dialog open, call
 * hideCancel for a single-button dialog, and pass listeners through setListener.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** The live detail's dialogs: a title, a message, cancel and sure (layout live_dialog). */
abstract class LiveBaseDialog extends Dialog {

    /**
     * Each subclass declares its own nested interface extending this one, so callers pass a
     * listener typed by that dialog.
     */
    public interface OnSureBtnClickListener {
        void onClick();
    }

    /**
     * Stays null until setListener is called; with none, sure only closes the dialog.
     */
    private OnSureBtnClickListener listener;

    LiveBaseDialog(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.live_dialog);
        ((TextView) findViewById(R.id.live_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.live_dialog_message)).setText(message);
        findViewById(R.id.live_dialog_cancel).setOnClickListener(v -> dismiss());
        // The dialog is dismissed before the listener runs. When onSure returns false, neither
        // happens and the dialog stays open.
        findViewById(R.id.live_dialog_sure).setOnClickListener(v -> {
            if (onSure()) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /** Whether sure may go on (and close the dialog). */
    boolean onSure() {
        return true;
    }

    void hideCancel() {
        findViewById(R.id.live_dialog_cancel).setVisibility(View.GONE);
    }

    void setListener(OnSureBtnClickListener listener) {
        this.listener = listener;
    }
}
