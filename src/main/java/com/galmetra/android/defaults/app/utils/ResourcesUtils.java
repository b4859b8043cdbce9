/*
 * Reads colors and strings through the application context that Utils holds.
 */
package com.galmetra.android.defaults.app.utils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/** The app's resources, read without a screen at hand. */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    /**
     * formatArgs fill the string's placeholders; with none given, the plain string comes back.
     */
    public static String getString(int id, Object... formatArgs) {
        return Utils.getApp().getString(id, formatArgs);
    }
}
