package com.galmetra.android.defaults.app.utils;

import android.app.Activity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

/** Status bar looks of the older screens. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** A solid status bar of {@code color} above the content. */
    public static void setColor(Activity activity, int color) {
        ImmersionBar.with(activity).statusBarColorInt(color).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    /** A transparent status bar over a picture header; {@code needOffsetView} moves below it. */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        ImmersionBar bar = ImmersionBar.with(activity).transparentStatusBar();
        if (needOffsetView != null) {
            bar.titleBar(needOffsetView);
        }
        bar.init();
    }

    /** As {@link #setTransparentForImageView}, for a screen whose header sits in a fragment. */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTransparentForImageView(activity, needOffsetView);
    }
}
