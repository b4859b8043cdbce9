package com.galmetra.android.defaults.live.util;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;

/** Opens a live activity's detail screen from its room id. */
public final class CircleToLiveUtil {

    /** The detail screen, opened by name with its activity under the extra "VHallActivityInfo". */
    private static final String LIVE_DETAIL = "com.galmetra.android.defaults.live.ui.LiveDetailActivity";

    private CircleToLiveUtil() {
    }

    /** Loads the full activity, then opens its detail; a failure is toasted. */
    public static void enterLiveDetailActivity(String roomId, Context context) {
        ServiceManager.getService(VHallLiveService.class)
                .getOpenVHallActivity(roomId, MainApplication.getCorpCode())
                .compose(RxJavaUtil.<VHallActivityInfo>applySchedulersAndHandleError())
                .subscribe(info -> {
                    if (info == null) {
                        ActivityUtils.showShortToast(context, "直播不存在");
                        return;
                    }
                    Intent intent = new Intent().setClassName(context, LIVE_DETAIL);
                    intent.putExtra("VHallActivityInfo", info);
                    context.startActivity(intent);
                }, e -> ActivityUtils.showShortToast(context,
                        ThrowableUtil.throwableToAppErrorInfo(e).getErrorMessage()));
    }
}
