package com.galmetra.android.defaults.app.core.db;

import com.blankj.utilcode.util.Utils;

/** The one greenDAO session of the app's older database file, "tbc.db". */
public class DaoSessionUtil {
    private static DaoSession daoSession;

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(Utils.getApp(), "tbc.db");
            daoSession = new DaoMaster((DaoSession.PathDatabase) helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
