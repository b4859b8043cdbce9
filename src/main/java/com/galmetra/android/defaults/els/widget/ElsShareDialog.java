/*
 * A share dialog whose three target views report their position in TARGETS to the listener, while
 * the cancel view only dismisses the dialog.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;

import com.galmetra.android.defaults.R;

/** The share targets: 0 WeChat friends, 1 WeChat moments, 2 colleague circle. */
public class ElsShareDialog extends Dialog {

    public interface ItemSelectedListener {
        void itemSelected(int select);
    }

    /**
     * The order fixes the index passed on: the second view, els_share_wx_circle, yields 1.
     */
    private static final int[] TARGETS = {R.id.els_share_wx_friend, R.id.els_share_wx_circle, R.id.els_share_ts_circle};

    public ElsShareDialog(Context context, ItemSelectedListener listener) {
        super(context);
        setContentView(R.layout.els_share_dialog);
        for (int i = 0; i < TARGETS.length; i++) {
            final int select = i;
            findViewById(TARGETS[i]).setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener may open other
                // UI.
                dismiss();
                listener.itemSelected(select);
            });
        }
        findViewById(R.id.els_share_cancel).setOnClickListener(v -> dismiss());
    }
}
