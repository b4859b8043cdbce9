/*
 * Callbacks the presenter calls on the course video screen: the data from the course requests, and
 * the progress and error display around them.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;

import java.util.List;

/** The course video screen as its presenter sees it. */
public interface ElsDetailAliView {
    void showAliChapterList(List<AliChapterInfo> chapters);

    void showStudyRecordList(List<AliplayRecordInfo> records);

    void showVideoPlayAuth(AliplayAuthInfo authInfo);

    /**
     * Gets a play auth fetched again by refreshVideoPlayAuth, kept apart from the first one.
     */
    void refreshVideoPlayAuth(AliplayAuthInfo authInfo);

    void showProgress();

    void hideProgress();

    /**
     * The presenter hides the progress before calling this.
     */
    void showErrorMessage(AppErrorInfo errorInfo);
}
