package com.galmetra.android.defaults.live.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.domain.VHallDetailInfo;

/** The live detail screen as its presenter sees it. */
public interface LiveDetailView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo errorInfo);

    /** Shows the guests and the speaker. */
    void showGuest(VHallDetailInfo vHallDetailInfo);

    /** Opens broadcasting with the host's token. */
    void startLive(String broToken);

    /** Whether the room still has room for one more viewer. */
    void checkTotalConcurrent(Boolean data);

    /** The user's coin balance. */
    void getCoinAmount(Integer coinAmount);

    /** Whether paying for (and reserving) the activity worked. */
    void getPayStatus(Boolean payStatus);

    /** The activity as the server now has it. */
    void setOpenVHallActivity(VHallActivityInfo mVHallActivityInfo);

    /** Whether the user has signed in before the live. */
    void getCheckUserSignResult(Boolean data);

    /** Whether signing in worked. */
    void getBeforeSignResult(Boolean data);
}
