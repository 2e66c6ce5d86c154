/*
 * Maps MenuDetail objects to the "menu" table for greenDAO's AbstractDao. The table's only column
 * is an auto-incrementing _id, so each row carries nothing but its key. Inserting with a null id
 * lets SQLite choose the id, and updateKeyAfterInsert then writes it back into the entity.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MenuDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "menu".
*/
public class MenuDetailDao extends AbstractDao<MenuDetail, Long> {

    public static final String TABLENAME = "menu";

    /**
     * Properties of entity MenuDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public MenuDetailDao(DaoConfig config) {
        super(config);
    }
    
    public MenuDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite gives new rows ids above any it has handed out before, so ids
        // of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"menu\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"menu\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuDetail entity) {
        // The statement can be reused from an earlier call; without clearing, an entity with a
        // null id would be written with the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound stores NULL into the INTEGER PRIMARY KEY, which makes SQLite
        // assign the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as a null Long instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MenuDetail readEntity(Cursor cursor, int offset) {
        MenuDetail entity = new MenuDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MenuDetail entity, long rowId) {
        // Example: if the highest id ever used is 6, inserting an entity with a null id gives
        // rowId 7; the entity's id is set to 7 and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MenuDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuDetail entity) {
        // True once an id is present, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
