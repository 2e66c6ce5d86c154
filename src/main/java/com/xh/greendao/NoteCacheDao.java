/*
 * Maps NoteCache objects to the NOTE_CACHE table for greenDAO's AbstractDao, which uses these
 * overrides to write statements, read cursor rows and manage keys. The eight columns follow the
 * Properties ordinals 0 to 7 in every method here. The Long id is auto-incremented: inserting with
 * a null id lets SQLite assign it, and updateKeyAfterInsert stores it back on the entity. pageNo
 * and uploadStatus are ints kept in NOT NULL columns; taskId, userId, noteFrom, localPath and
 * serverPath may be NULL.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.NoteCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "NOTE_CACHE".
*/
public class NoteCacheDao extends AbstractDao<NoteCache, Long> {

    public static final String TABLENAME = "NOTE_CACHE";

    /**
     * Properties of entity NoteCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property PageNo = new Property(3, int.class, "pageNo", false, "PAGE_NO");
        public final static Property NoteFrom = new Property(4, String.class, "noteFrom", false, "NOTE_FROM");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ServerPath = new Property(6, String.class, "serverPath", false, "SERVER_PATH");
        public final static Property UploadStatus = new Property(7, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }


    public NoteCacheDao(DaoConfig config) {
        super(config);
    }
    
    public NoteCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so a stale id held
        // elsewhere cannot come to point at a different note.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"PAGE_NO\" INTEGER NOT NULL ," + // 3: pageNo
                "\"NOTE_FROM\" TEXT," + // 4: noteFrom
                "\"LOCAL_PATH\" TEXT," + // 5: localPath
                "\"SERVER_PATH\" TEXT," + // 6: serverPath
                "\"UPLOAD_STATUS\" INTEGER NOT NULL);"); // 7: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteCache entity) {
        // Clearing is needed because a reused statement keeps old bindings; without it, a null
        // localPath, for instance, would be written as the previous note's path.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Position 1 holds the id; a null id stays NULL, so SQLite picks the key on insert.
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // pageNo (ordinal 3) binds at position 4 on every call, since an int cannot be null; this
        // keeps PAGE_NO's NOT NULL constraint satisfied.
        stmt.bindLong(4, entity.getPageNo());

        String noteFrom = entity.getNoteFrom();
        if (noteFrom != null) {
            stmt.bindString(5, noteFrom);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(7, serverPath);
        }
        // uploadStatus is always bound at position 8 (ordinal 7), as the NOT NULL UPLOAD_STATUS
        // column requires.
        stmt.bindLong(8, entity.getUploadStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteCache entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getPageNo());

        String noteFrom = entity.getNoteFrom();
        if (noteFrom != null) {
            stmt.bindString(5, noteFrom);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(7, serverPath);
        }
        stmt.bindLong(8, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0, where offset is this entity's first column in the cursor; NULL
        // becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NoteCache readEntity(Cursor cursor, int offset) {
        // Each argument takes the column whose index matches its position. pageNo and uploadStatus
        // are read with getInt and no null check, relying on their NOT NULL columns.
        NoteCache entity = new NoteCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3), // pageNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // noteFrom
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serverPath
            cursor.getInt(offset + 7) // uploadStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NoteCache entity, int offset) {
        // Updates an existing NoteCache in place from the cursor row, field by field, with the
        // same column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageNo(cursor.getInt(offset + 3));
        entity.setNoteFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadStatus(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NoteCache entity, long rowId) {
        // Example: a note inserted with a null id that lands at rowid 3 gets setId(3), and 3 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoteCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteCache entity) {
        // True whenever id is non-null, including after updateKeyAfterInsert has filled it in.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
