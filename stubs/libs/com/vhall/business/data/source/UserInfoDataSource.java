/* Stand-in for the VHall SDK's user source (see VhallSDK): the login callback. */
package com.vhall.business.data.source;

import com.vhall.business.data.UserInfo;

public interface UserInfoDataSource {

    interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(int errorCode, String reason);
    }
}
