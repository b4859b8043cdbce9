/*
 * Payment confirmation that keeps the default onSure, so sure always closes the dialog and
 * notifies the listener. It does not compare the balance with the price itself.
 */
package com.galmetra.android.defaults.live.util;

import android.content.Context;

import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.lib.base.GlobalData;

/** Asks to pay an activity's price from the coin balance. */
public class LivePayCoinDialog extends LiveBaseDialog {

    public interface OnSureBtnClickListener extends LiveBaseDialog.OnSureBtnClickListener {
    }

    public LivePayCoinDialog(Context context, VHallActivityInfo info, String coinAmount) {
        // For example, name "A", amount 10, coin name "币" and balance "25" give
        // "观看《A》需支付10币，当前余额25币".
        super(context, "支付预约", "观看《" + info.getActivityName() + "》需支付" + info.getAmount()
                + GlobalData.getInstance().getCoinName() + "，当前余额" + coinAmount + GlobalData.getInstance().getCoinName());
    }

    public void setOnSureBtnClickListener(OnSureBtnClickListener listener) {
        setListener(listener);
    }
}
