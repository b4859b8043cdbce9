/*
 * Sends a keyword search through LiveSearchModel and passes the outcome to LiveSearchView. The
 * running search is kept in mSubscription slot 0. A list goes to showSearchLiveList, a null result
 * to showSearchLives(true) and a failure to showErrorMessage.
 */
package com.galmetra.android.defaults.live.presenter;

import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.live.model.LiveSearchModel;
import com.galmetra.android.defaults.live.view.LiveSearchView;

/** Searches live activities by keyword; a newer search replaces the one still running. */
public class LiveSearchPresenter extends BaseMVPPresenter<LiveSearchView, LiveSearchModel> {

    public LiveSearchPresenter(LiveSearchView view) {
        attachView(view);
    }

    @Override
    protected LiveSearchModel initModel() {
        return new LiveSearchModel();
    }

    public void loadData(String keyword) {
        // Unsubscribing the earlier search means a slow reply for "ab" can no longer overwrite the
        // results for "abc".
        if (mSubscription[0] != null) {
            mSubscription[0].unsubscribe();
        }
        mSubscription[0] = mModel.searchLives(keyword).subscribe(models -> {
            // Only null takes the other branch; an empty list is still passed to
            // showSearchLiveList.
            if (models != null) {
                mView.showSearchLiveList(models);
            } else {
                mView.showSearchLives(true);
            }
        }, e -> mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e)));
    }
}
