/*
 * Result dialog whose title and text depend on payStatus. Cancel is hidden, so sure is the only
 * way to close it and notify the listener.
 */
package com.galmetra.android.defaults.live.util;

import android.content.Context;

/** Tells how a payment went. */
public class LivePayCoinSussionDialog extends LiveBaseDialog {

    public interface OnSureBtnClickListener extends LiveBaseDialog.OnSureBtnClickListener {
    }

    /**
     * payStatus is a boxed Boolean unboxed in the conditionals, so null throws
     * NullPointerException.
     */
    public LivePayCoinSussionDialog(Context context, Boolean payStatus) {
        super(context, payStatus ? "支付成功" : "支付失败", payStatus ? "预约成功，直播开始后即可观看" : "支付未完成，请稍后再试");
        hideCancel();
    }

    public void setOnSureBtnClickListener(OnSureBtnClickListener listener) {
        setListener(listener);
    }
}
