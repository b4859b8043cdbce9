package com.galmetra.android.defaults.live.util;

import android.content.Context;

import com.galmetra.android.defaults.app.utils.LogUtil;

/** Analytics of the live screens; with no analytics SDK here, an event is logged. */
public class UmengStatistics {

    private final Context context;

    public UmengStatistics(Context context) {
        this.context = context;
    }

    public void recordEvent(String eventId) {
        LogUtil.debug("UmengStatistics", context.getClass().getSimpleName() + " " + eventId);
    }
}
