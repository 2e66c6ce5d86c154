/*
 * greenDAO entry point for schema version 1 that ties together twenty DAO classes. The same twenty
 * DAOs appear in createAllTables, dropAllTables and the constructor's registrations, so a new
 * entity needs an entry in all three. Sessions built by newSession share the registered DAO
 * configs. OpenHelper builds every table on first open, and DevOpenHelper rebuilds them on
 * upgrade.
 */
package com.xh.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster and to the open helpers; raising it makes SQLiteOpenHelper call
     * onUpgrade on an existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to each statement; without it, creating a table that
        // already exists raises an SQL error.
        TaskDetailDao.createTable(db, ifNotExists);
        MenuDetailDao.createTable(db, ifNotExists);
        ResourceInfoDao.createTable(db, ifNotExists);
        ClassDetailDao.createTable(db, ifNotExists);
        CloudBeanDetailEntityDao.createTable(db, ifNotExists);
        CwpPlayTimeDbBeanDao.createTable(db, ifNotExists);
        FileUrlEntityDao.createTable(db, ifNotExists);
        MaterialInfoEntityDao.createTable(db, ifNotExists);
        MaterialInfoDetailEntityDao.createTable(db, ifNotExists);
        NoteCacheDao.createTable(db, ifNotExists);
        StudentDao.createTable(db, ifNotExists);
        SelectionEntityDao.createTable(db, ifNotExists);
        ScreenshotBeanDao.createTable(db, ifNotExists);
        MicroRecordCourseEntityDao.createTable(db, ifNotExists);
        CollectAnswerBeanDao.createTable(db, ifNotExists);
        FileMD5EntityDao.createTable(db, ifNotExists);
        ShortAnswerSheetBeanDao.createTable(db, ifNotExists);
        SimpleStuAnswersBeanDao.createTable(db, ifNotExists);
        SimpleAnswerInfoBeanDao.createTable(db, ifNotExists);
        SimpleTempAnswerBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table absent from the database is not an error.
        TaskDetailDao.dropTable(db, ifExists);
        MenuDetailDao.dropTable(db, ifExists);
        ResourceInfoDao.dropTable(db, ifExists);
        ClassDetailDao.dropTable(db, ifExists);
        CloudBeanDetailEntityDao.dropTable(db, ifExists);
        CwpPlayTimeDbBeanDao.dropTable(db, ifExists);
        FileUrlEntityDao.dropTable(db, ifExists);
        MaterialInfoEntityDao.dropTable(db, ifExists);
        MaterialInfoDetailEntityDao.dropTable(db, ifExists);
        NoteCacheDao.dropTable(db, ifExists);
        StudentDao.dropTable(db, ifExists);
        SelectionEntityDao.dropTable(db, ifExists);
        ScreenshotBeanDao.dropTable(db, ifExists);
        MicroRecordCourseEntityDao.dropTable(db, ifExists);
        CollectAnswerBeanDao.dropTable(db, ifExists);
        FileMD5EntityDao.dropTable(db, ifExists);
        ShortAnswerSheetBeanDao.dropTable(db, ifExists);
        SimpleStuAnswersBeanDao.dropTable(db, ifExists);
        SimpleAnswerInfoBeanDao.dropTable(db, ifExists);
        SimpleTempAnswerBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that DAO class to daoConfigMap, which newSession
        // hands to every session.
        registerDaoClass(TaskDetailDao.class);
        registerDaoClass(MenuDetailDao.class);
        registerDaoClass(ResourceInfoDao.class);
        registerDaoClass(ClassDetailDao.class);
        registerDaoClass(CloudBeanDetailEntityDao.class);
        registerDaoClass(CwpPlayTimeDbBeanDao.class);
        registerDaoClass(FileUrlEntityDao.class);
        registerDaoClass(MaterialInfoEntityDao.class);
        registerDaoClass(MaterialInfoDetailEntityDao.class);
        registerDaoClass(NoteCacheDao.class);
        registerDaoClass(StudentDao.class);
        registerDaoClass(SelectionEntityDao.class);
        registerDaoClass(ScreenshotBeanDao.class);
        registerDaoClass(MicroRecordCourseEntityDao.class);
        registerDaoClass(CollectAnswerBeanDao.class);
        registerDaoClass(FileMD5EntityDao.class);
        registerDaoClass(ShortAnswerSheetBeanDao.class);
        registerDaoClass(SimpleStuAnswersBeanDao.class);
        registerDaoClass(SimpleAnswerInfoBeanDao.class);
        registerDaoClass(SimpleTempAnswerBeanDao.class);
    }

    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so entities loaded through it are
        // cached per session by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example None to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only on a new database, so plain CREATE TABLE without IF NOT EXISTS is enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every table is dropped and rebuilt from scratch, so all stored rows are lost on
            // upgrade.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
