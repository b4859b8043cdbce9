package com.galmetra.android.defaults.live.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;

import java.util.List;

/** The live search screen as its presenter sees it. */
public interface LiveSearchView {

    /** Shows the results of a search (an empty list shows the no-result text). */
    void showSearchLiveList(List<VHallActivityInfo> models);

    /** Shows the results panel, empty or with the list already there. */
    void showSearchLives(boolean isEmpty);

    void showErrorMessage(AppErrorInfo errorInfo);
}
