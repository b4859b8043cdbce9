package com.galmetra.android.defaults;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The app's Application: initialises the libraries and answers the older screens' questions
 * about the signed-in user (kept by GlobalData).
 */
public class MainApplication extends Application {

    /** The user's id at VHall, set once the VHall login answers. */
    public static String user_vhall_id;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        ARouter.init(this);
    }

    public static UserInfoBean getUserInfo() {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        return userInfo == null ? new UserInfoBean() : userInfo;
    }

    public static String getCurrentUserId() {
        return getUserInfo().getUserId();
    }

    public static String getCorpCode() {
        return getUserInfo().getCorpCode();
    }

    public static String getFaceUrl() {
        return getUserInfo().getFaceUrl();
    }

    public static String getUserName() {
        return getUserInfo().getUserName();
    }
}
