/*
 * Maps ResourceInfo objects to the "resourceinfo" table for greenDAO's AbstractDao, which calls
 * these overrides when it binds statements, reads cursor rows and resolves keys. The primary key
 * is the caller-supplied string sourceId in column 0, followed by taskId, two int columns type and
 * appSubType, and three optional strings. Because the key is text, SQLite's rowid plays no part in
 * keying: updateKeyAfterInsert returns sourceId unchanged. Every method here keeps the column
 * order of the Properties ordinals 0 to 6.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ResourceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "resourceinfo".
*/
public class ResourceInfoDao extends AbstractDao<ResourceInfo, String> {

    public static final String TABLENAME = "resourceinfo";

    /**
     * Properties of entity ResourceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property SourceId = new Property(0, String.class, "sourceId", true, "SOURCE_ID");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property AppSubType = new Property(3, int.class, "appSubType", false, "APP_SUB_TYPE");
        public final static Property ZipUrl = new Property(4, String.class, "zipUrl", false, "ZIP_URL");
        public final static Property DownloadFilePath = new Property(5, String.class, "downloadFilePath", false, "DOWNLOAD_FILE_PATH");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
    }


    public ResourceInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SOURCE_ID is declared TEXT PRIMARY KEY NOT NULL, so an entity can be stored only if its
        // sourceId is non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"resourceinfo\" (" + //
                "\"SOURCE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: sourceId
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"APP_SUB_TYPE\" INTEGER NOT NULL ," + // 3: appSubType
                "\"ZIP_URL\" TEXT," + // 4: zipUrl
                "\"DOWNLOAD_FILE_PATH\" TEXT," + // 5: downloadFilePath
                "\"LOCAL_PATH\" TEXT);"); // 6: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"resourceinfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceInfo entity) {
        // A reused statement keeps the previous entity's bindings until they are cleared; clearing
        // here lets each null string below be stored as NULL.
        stmt.clearBindings();

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            // If sourceId is null, position 1 stays NULL, and the NOT NULL primary key makes
            // SQLite reject the row.
            stmt.bindString(1, sourceId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // type and appSubType are ints, bound at positions 3 and 4 (ordinals 2 and 3) on every
        // call, which meets the NOT NULL constraints on TYPE and APP_SUB_TYPE.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getAppSubType());

        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(5, zipUrl);
        }

        String downloadFilePath = entity.getDownloadFilePath();
        if (downloadFilePath != null) {
            stmt.bindString(6, downloadFilePath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            // localPath is the last column (ordinal 6), so it binds at position 7; a null value
            // leaves it NULL.
            stmt.bindString(7, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceInfo entity) {
        stmt.clearBindings();

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(1, sourceId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getAppSubType());

        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(5, zipUrl);
        }

        String downloadFilePath = entity.getDownloadFilePath();
        if (downloadFilePath != null) {
            stmt.bindString(6, downloadFilePath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string at offset + 0, where offset is this entity's first column in the
        // cursor row; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ResourceInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. type and appSubType are read with getInt and no null
        // check, relying on their NOT NULL columns; the other strings map NULL to null.
        ResourceInfo entity = new ResourceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sourceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // appSubType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zipUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downloadFilePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // localPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResourceInfo entity, int offset) {
        // Refreshes an existing ResourceInfo in place from the cursor row, with the same column
        // mapping as the constructor form.
        entity.setSourceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setAppSubType(cursor.getInt(offset + 3));
        entity.setZipUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ResourceInfo entity, long rowId) {
        // The rowId SQLite reports is discarded; the key stays the sourceId the caller set, and
        // the entity is not modified.
        return entity.getSourceId();
    }
    
    @Override
    public String getKey(ResourceInfo entity) {
        if(entity != null) {
            return entity.getSourceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceInfo entity) {
        // False only for a null sourceId; unlike getKey, there is no check for a null entity.
        return entity.getSourceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
