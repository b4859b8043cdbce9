package com.galmetra.android.defaults.alivc.listener;

/** Result of a quality switch in the player view. */
public interface OnChangeQualityListener {
    void onChangeQualitySuccess(String finalQuality);

    void onChangeQualityFail(int code, String msg);
}
