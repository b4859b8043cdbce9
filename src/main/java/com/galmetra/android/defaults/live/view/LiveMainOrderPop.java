package com.galmetra.android.defaults.live.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * The live home's sort choices for one list (status LIVING, WAIT or FINISH): order 0 by start
 * time, order 1 by popularity. The choice comes back with the status it was opened for.
 */
public class LiveMainOrderPop extends PopupWindow {

    public interface LiveOrderByOnClickListener {
        void setOrderValue(int orderValue, String status);
    }

    private final Activity activity;
    private LiveOrderByOnClickListener listener;

    public LiveMainOrderPop(Activity activity, final String status) {
        super(LayoutInflater.from(activity).inflate(R.layout.live_main_order_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View content = getContentView();
        TextView time = content.findViewById(R.id.live_order_time);
        TextView hot = content.findViewById(R.id.live_order_hot);
        time.setText("WAIT".equals(status) ? R.string.live_order_time_wait
                : "FINISH".equals(status) ? R.string.live_order_time_finish : R.string.live_order_time_living);
        hot.setText("WAIT".equals(status) ? R.string.live_order_hot_wait : R.string.live_order_hot);
        time.setOnClickListener(v -> choose(0, status));
        hot.setOnClickListener(v -> choose(1, status));
        setOutsideTouchable(true);
    }

    private void choose(int order, String status) {
        if (listener != null) {
            listener.setOrderValue(order, status);
        }
    }

    public void setLiveOrderByOnClickListener(LiveOrderByOnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the choices at the top right, below the header. */
    public void showPopupWindow() {
        int y = activity.getResources().getDimensionPixelSize(R.dimen.live_header_height);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, y);
    }
}
