/*
 * greenDAO mapping between CwpPlayTimeDbBean objects and the CWP_PLAY_TIME_DB_BEAN table, keyed by
 * an autoincrement Long _id. Properties fixes five column ordinals 0-4, which serve as bind
 * parameters 1-5 and as cursor offsets 0-4. An entity inserted without an id gets the new rowid
 * written back by updateKeyAfterInsert.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CwpPlayTimeDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CWP_PLAY_TIME_DB_BEAN".
*/
public class CwpPlayTimeDbBeanDao extends AbstractDao<CwpPlayTimeDbBean, Long> {

    public static final String TABLENAME = "CWP_PLAY_TIME_DB_BEAN";

    /**
     * Properties of entity CwpPlayTimeDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassroomId = new Property(1, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property DesktopId = new Property(2, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        /**
         * USER_ID is an int property, so it maps to a NOT NULL integer column, unlike the three
         * String ids, which may be NULL.
         */
        public final static Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
    }


    public CwpPlayTimeDbBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CwpPlayTimeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the rowid, and SQLite assigns it when
        // it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CWP_PLAY_TIME_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASSROOM_ID\" TEXT," + // 1: classroomId
                "\"DESKTOP_ID\" TEXT," + // 2: desktopId
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"USER_ID\" INTEGER NOT NULL);"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWP_PLAY_TIME_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwpPlayTimeDbBean entity) {
        // Clears old bindings so a null id or string field is sent as NULL; a null id then lets
        // SQLite generate one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(2, classroomId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        // Always bound, since userId is a primitive int.
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwpPlayTimeDbBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(2, classroomId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The Long key sits in the block's first column; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwpPlayTimeDbBean readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; with offset 0, id is column 0
        // and userId is column 4.
        CwpPlayTimeDbBean entity = new CwpPlayTimeDbBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classroomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desktopId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.getInt(offset + 4) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwpPlayTimeDbBean entity, int offset) {
        // Overwrites every field of the given entity, including id, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassroomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesktopId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwpPlayTimeDbBean entity, long rowId) {
        // rowId is the new _id, so it becomes both the entity's key and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwpPlayTimeDbBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwpPlayTimeDbBean entity) {
        // A null id marks an entity that was never inserted. entity must be non-null here, unlike
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
