/*
 * Maps FileMD5Entity objects to the FILE_MD5_ENTITY table. The table's TEXT primary key PATH
 * identifies a row, and its MD5 column is nullable text. bindValues copies the two fields into
 * statement parameters 1 and 2, and readEntity and readKey turn cursor columns back into objects
 * and keys. getKey and hasKey expose the path as the key the AbstractDao base uses for loading,
 * updating, deleting and identity-scope caching.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.FileMD5Entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FILE_MD5_ENTITY".
*/
public class FileMD5EntityDao extends AbstractDao<FileMD5Entity, String> {

    public static final String TABLENAME = "FILE_MD5_ENTITY";

    /**
     * Properties of entity FileMD5Entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes path the primary-key property. The ordinals match the
         * cursor column offsets used in readEntity, while statement parameter numbers are one
         * higher.
         */
        public final static Property Path = new Property(0, String.class, "path", true, "PATH");
        public final static Property Md5 = new Property(1, String.class, "md5", false, "MD5");
    }


    public FileMD5EntityDao(DaoConfig config) {
        super(config);
    }
    
    public FileMD5EntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so calling it again on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_MD5_ENTITY\" (" + //
                "\"PATH\" TEXT PRIMARY KEY NOT NULL ," + // 0: path
                "\"MD5\" TEXT);"); // 1: md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_MD5_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileMD5Entity entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value at that position; a cleared parameter
        // left unbound is stored as SQL NULL.
        stmt.clearBindings();

        String path = entity.getPath();
        if (path != null) {
            // When path is null, parameter 1 stays NULL, and the NOT NULL primary key rejects such
            // a row on insert.
            stmt.bindString(1, path);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileMD5Entity entity) {
        stmt.clearBindings();

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileMD5Entity readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset. With offset 0, path comes from column 0 and md5
        // from column 1; a caller whose row holds these columns from column 4 on passes 4 and
        // reads columns 4 and 5.
        FileMD5Entity entity = new FileMD5Entity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // md5
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileMD5Entity entity, int offset) {
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileMD5Entity entity, long rowId) {
        // The key is the path the caller supplied, so the SQLite row id is ignored and the entity
        // is left unchanged.
        return entity.getPath();
    }
    
    @Override
    public String getKey(FileMD5Entity entity) {
        if(entity != null) {
            return entity.getPath();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileMD5Entity entity) {
        // An entity whose path is null counts as having no key.
        return entity.getPath() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
