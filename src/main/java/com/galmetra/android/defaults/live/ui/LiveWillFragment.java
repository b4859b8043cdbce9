package com.galmetra.android.defaults.live.ui;

/** 直播预告: the activities of status WAIT. */
public class LiveWillFragment extends LiveStatusFragment {

    public static LiveWillFragment newInstance() {
        return new LiveWillFragment();
    }

    @Override
    protected String status() {
        return "WAIT";
    }
}
