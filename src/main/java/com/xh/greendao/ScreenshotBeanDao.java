/*
 * Maps ScreenshotBean objects to the SCREENSHOT_BEAN table through greenDAO's AbstractDao, keyed
 * by the string id. The static createTable and dropTable manage the schema. The bindValues
 * overloads copy an entity into statement parameters for inserts and updates, and readKey and
 * readEntity rebuild keys and objects from cursor rows. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets all follow one column order, so a new
 * column must be added to all four in the same position.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ScreenshotBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SCREENSHOT_BEAN".
*/
public class ScreenshotBeanDao extends AbstractDao<ScreenshotBean, String> {

    public static final String TABLENAME = "SCREENSHOT_BEAN";

    /**
     * Properties of entity ScreenshotBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes id the key greenDAO uses for loads, updates
         * and deletes.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property ClassRoomId = new Property(2, String.class, "classRoomId", false, "CLASS_ROOM_ID");
    }


    public ScreenshotBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ScreenshotBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCREENSHOT_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"CLASS_ROOM_ID\" TEXT);"); // 2: classRoomId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCREENSHOT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenshotBean entity) {
        // A statement is reused across entities and a null field binds nothing, so without this
        // clear a previous entity's value would stay at that position instead of SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Parameter indexes are 1-based, one above the property ordinal: type has ordinal 1 and
        // binds at 2.
        stmt.bindLong(2, entity.getType());

        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(3, classRoomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenshotBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(3, classRoomId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's fields start: with offset 4, id is
        // column 4, type is 5 and classRoomId is 6.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ScreenshotBean readEntity(Cursor cursor, int offset) {
        ScreenshotBean entity = new ScreenshotBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // classRoomId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScreenshotBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setClassRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ScreenshotBean entity, long rowId) {
        // The key is the string id the caller supplies, so the SQLite row id from the insert is
        // ignored and the entity is not changed.
        return entity.getId();
    }
    
    @Override
    public String getKey(ScreenshotBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScreenshotBean entity) {
        // Unlike getKey this has no null check, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
