/*
 * Writes a debug message under a tag through the Logger library.
 */
package com.galmetra.android.defaults.app.utils;

import com.orhanobut.logger.Logger;

public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Logger.t(tag).d(msg);
    }
}
