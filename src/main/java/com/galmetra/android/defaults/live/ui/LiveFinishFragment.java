/*
 * The FINISH list of the live home; all behaviour comes from LiveStatusFragment.
 */
package com.galmetra.android.defaults.live.ui;

/** 直播回顾: the activities of status FINISH. */
public class LiveFinishFragment extends LiveStatusFragment {

    /**
     * Each call returns a new instance, with no arguments.
     */
    public static LiveFinishFragment newInstance() {
        return new LiveFinishFragment();
    }

    @Override
    protected String status() {
        return "FINISH";
    }
}
