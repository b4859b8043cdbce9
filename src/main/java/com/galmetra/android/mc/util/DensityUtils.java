/*
 * Reads the screen height in pixels from the context's current display metrics.
 */
package com.galmetra.android.mc.util;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
