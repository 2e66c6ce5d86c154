/*
 * Keeps one manager for the whole process and opens the database file lazily, on the first session
 * request. The session is built once and reused by every later call.
 */
package com.xh.business_module.dbtool;

import com.xh.common.util.Utils;
import com.xh.greendao.DaoMaster;
import com.xh.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database once and hands out its session.
 */
public class DaoManager {
    private static final String DB_NAME = "xh_classroom.db";
    /**
     * Volatile, so a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile DaoManager daoManager;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        if (daoManager == null) {
            synchronized (DaoManager.class) {
                if (daoManager == null) {
                    daoManager = new DaoManager();
                }
            }
        }
        return daoManager;
    }

    /**
     * Synchronized, so two first callers cannot open two helpers and two sessions on the same
     * file.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(Utils.getContext(), DB_NAME) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // Keeps the stored tables and rows; only tables a newer schema adds are created.
                    DaoMaster.createAllTables(db, true);
                }
            };
            // getWritableDb opens the file, which creates the tables or runs onUpgrade before the
            // session exists.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
