package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Toasts of the older screens. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A short toast in the middle of the screen. */
    public static void showMiddleShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
