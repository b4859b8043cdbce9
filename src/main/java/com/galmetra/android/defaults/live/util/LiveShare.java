package com.galmetra.android.defaults.live.util;

import android.app.Activity;

import share.ShareSdk;

/** Shares a live activity's link through the share SDK. */
public class LiveShare {

    private final Activity activity;

    public LiveShare(Activity activity) {
        this.activity = activity;
    }

    public void wxFriendShare(String title, String desc, String iconUrl, String url) {
        ShareSdk.share(activity, "微信好友", title, desc, iconUrl, url);
    }

    public void wxCircleShare(String title, String desc, String iconUrl, String url) {
        ShareSdk.share(activity, "微信朋友圈", title, desc, iconUrl, url);
    }

    /** To the colleague circle, as a post of the given type about the room. */
    public void tsCircleShare(String roomId, String iconUrl, String title, String url, String desc, String type) {
        ShareSdk.share(activity, "同事圈", title, desc + " [" + type + ":" + roomId + "]", iconUrl, url);
    }
}
