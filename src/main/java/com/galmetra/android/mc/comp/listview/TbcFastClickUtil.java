package com.galmetra.android.mc.comp.listview;

public final class TbcFastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private TbcFastClickUtil() {
    }

    /** True when this click follows the last one within half a second. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
