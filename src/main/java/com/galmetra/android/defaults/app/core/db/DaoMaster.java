/*
 * Ties the greenDAO master, session and open helper to PathDatabase. The helper wraps each SQLite
 * handle as a PathDatabase, the master accepts only that type, and each session it makes gets that
 * same database.
 */
package com.galmetra.android.defaults.app.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** greenDAO master of the app's older database. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the helper are given this version; the helper opens the file at it.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(DaoSession.PathDatabase db) {
        super(db, SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        // The cast holds because the constructor accepts only a PathDatabase.
        return new DaoSession((DaoSession.PathDatabase) db);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The identity scope type is ignored, so this returns the same kind of session as
        // newSession().
        return newSession();
    }

    /** Opens the database file [name] as a {@link DaoSession.PathDatabase}. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        protected Database wrap(SQLiteDatabase sqLiteDatabase) {
            return new DaoSession.PathDatabase(sqLiteDatabase);
        }
    }
}
