/*
 * Searches live activities by keyword through VHallLiveService and returns the Observable for a
 * presenter to subscribe to.
 */
package com.galmetra.android.defaults.live.model;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;

import java.util.List;

import rx.Observable;

/**
 * Holds no state; each search is a fresh request.
 */
public class LiveSearchModel extends BaseMVPModel {

    /**
     * The keyword is sent as the query value unchanged, with no trimming or empty check.
     */
    public Observable<List<VHallActivityInfo>> searchLives(String keyword) {
        return ServiceManager.getService(VHallLiveService.class)
                .searchActivity(keyword)
                .compose(RxJavaUtil.<List<VHallActivityInfo>>applySchedulersAndHandleError());
    }
}
