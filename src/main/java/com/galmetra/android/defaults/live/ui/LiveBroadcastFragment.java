/*
 * The LIVING list of the live home; LiveStatusFragment does all the loading and display.
 */
package com.galmetra.android.defaults.live.ui;

/** 正在直播: the activities of status LIVING. */
public class LiveBroadcastFragment extends LiveStatusFragment {

    /**
     * Each call returns a new instance; nothing is passed as arguments.
     */
    public static LiveBroadcastFragment newInstance() {
        return new LiveBroadcastFragment();
    }

    @Override
    protected String status() {
        return "LIVING";
    }
}
