/*
 * Null-tolerant list check: null and an empty list both give false.
 */
package com.galmetra.android.defaults.home.util;

import java.util.List;

/**
 * A private constructor keeps this a static-only holder.
 */
public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isNotEmptyList(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
