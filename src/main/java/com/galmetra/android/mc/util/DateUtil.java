package com.galmetra.android.mc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /** {@code time} (ms) in {@code format}, e.g. "yyyy-MM-dd HH:mm". */
    public static String formatDate(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
