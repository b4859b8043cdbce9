/*
 * Null-tolerant text checks: isBlank trims first while isNotEmpty tests only length, so "  " is
 * blank yet not empty.
 */
package com.galmetra.android.mc.character;

public final class StringUtils {

    private StringUtils() {
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
