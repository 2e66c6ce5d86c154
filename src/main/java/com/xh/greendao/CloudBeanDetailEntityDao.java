/*
 * greenDAO mapping between CloudBeanDetailEntity objects and the two-column
 * CLOUD_BEAN_DETAIL_ENTITY table, keyed by the caller-supplied String TASK_ID rather than a
 * generated rowid. bindValues writes taskId and stuStokes as parameters 1 and 2, and readEntity
 * reads them at offset and offset + 1. Both bindValues overloads must stay identical.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CloudBeanDetailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CLOUD_BEAN_DETAIL_ENTITY".
*/
public class CloudBeanDetailEntityDao extends AbstractDao<CloudBeanDetailEntity, String> {

    public static final String TABLENAME = "CLOUD_BEAN_DETAIL_ENTITY";

    /**
     * Properties of entity CloudBeanDetailEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property StuStokes = new Property(1, String.class, "stuStokes", false, "STU_STOKES");
    }


    public CloudBeanDetailEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CloudBeanDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_ID is PRIMARY KEY NOT NULL, so an entity with a null taskId fails on insert;
        // STU_STOKES may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_BEAN_DETAIL_ENTITY\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"STU_STOKES\" TEXT);"); // 1: stuStokes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_BEAN_DETAIL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudBeanDetailEntity entity) {
        // Resets parameters so a null field binds as NULL instead of a value from the statement's
        // earlier use.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }

        String stuStokes = entity.getStuStokes();
        if (stuStokes != null) {
            stmt.bindString(2, stuStokes);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudBeanDetailEntity entity) {
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }

        String stuStokes = entity.getStuStokes();
        if (stuStokes != null) {
            stmt.bindString(2, stuStokes);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the first column of the block; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CloudBeanDetailEntity readEntity(Cursor cursor, int offset) {
        // Both columns are nullable in Java, so each is checked with isNull. With offset 2, taskId
        // comes from column 2 and stuStokes from column 3.
        CloudBeanDetailEntity entity = new CloudBeanDetailEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // stuStokes
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CloudBeanDetailEntity entity, int offset) {
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStuStokes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CloudBeanDetailEntity entity, long rowId) {
        // rowId is ignored: the key is the taskId already set by the caller, so nothing is written
        // back.
        return entity.getTaskId();
    }
    
    @Override
    public String getKey(CloudBeanDetailEntity entity) {
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudBeanDetailEntity entity) {
        // A null taskId reports no key. entity must be non-null here, unlike getKey.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
