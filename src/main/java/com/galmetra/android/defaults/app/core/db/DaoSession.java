package com.galmetra.android.defaults.app.core.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.StandardDatabase;

/** greenDAO session of the app's older database; {@link #getDatabase()} also tells its file. */
public class DaoSession extends AbstractDaoSession {

    /** The greenDAO database with the path of its file. */
    public static class PathDatabase extends StandardDatabase {
        public PathDatabase(SQLiteDatabase db) {
            super(db);
        }

        public String getPath() {
            return getSQLiteDatabase().getPath();
        }
    }

    private final PathDatabase database;

    public DaoSession(PathDatabase db) {
        super(db);
        database = db;
    }

    @Override
    public PathDatabase getDatabase() {
        return database;
    }
}
