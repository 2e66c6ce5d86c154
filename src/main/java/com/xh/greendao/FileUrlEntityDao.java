/*
 * Maps FileUrlEntity objects to the FILE_URL_ENTITY table. The TEXT primary key URL identifies
 * each row, and LOCAL_PATH is nullable text. Writes go through bindValues, which places url and
 * localPath in statement parameters 1 and 2. Reads go through readEntity, which takes columns
 * offset and offset+1 back into an object. The url doubles as the key for the AbstractDao base's
 * lookups and identity scope.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.FileUrlEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FILE_URL_ENTITY".
*/
public class FileUrlEntityDao extends AbstractDao<FileUrlEntity, String> {

    public static final String TABLENAME = "FILE_URL_ENTITY";

    /**
     * Properties of entity FileUrlEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks url as the primary key. Ordinal 0 is its cursor column in
         * readEntity, and statement parameter 1 is used when binding.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
    }


    public FileUrlEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FileUrlEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is added only when ifNotExists is true; without it, creating a
        // table that already exists is an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_URL_ENTITY\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"LOCAL_PATH\" TEXT);"); // 1: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_URL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUrlEntity entity) {
        // Bindings are reset before each use because the null checks below skip binding. A skipped
        // parameter must read as SQL NULL, not as the value from the previous entity.
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            // A null url leaves parameter 1 as NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, url);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUrlEntity entity) {
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileUrlEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset. For example, offset 2 reads url from column 2
        // and localPath from column 3, and a NULL column becomes a null field.
        FileUrlEntity entity = new FileUrlEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // localPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileUrlEntity entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileUrlEntity entity, long rowId) {
        // The key is the text url already on the entity, so the numeric row id from the insert is
        // not used and nothing is written back.
        return entity.getUrl();
    }
    
    @Override
    public String getKey(FileUrlEntity entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileUrlEntity entity) {
        // An entity with a null url reports no key.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
