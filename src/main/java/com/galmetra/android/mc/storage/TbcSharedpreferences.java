/*
 * Static wrapper that keeps string key/value pairs in the SPUtils preferences file named by FILE;
 * get returns defaultValue for keys never saved.
 */
package com.galmetra.android.mc.storage;

import com.blankj.utilcode.util.SPUtils;

/** Small text values kept between runs. */
public final class TbcSharedpreferences {

    private static final String FILE = "tbc_mc";

    private TbcSharedpreferences() {
    }

    public static void save(String key, String value) {
        SPUtils.getInstance(FILE).put(key, value);
    }

    public static String get(String key, String defaultValue) {
        return SPUtils.getInstance(FILE).getString(key, defaultValue);
    }
}
