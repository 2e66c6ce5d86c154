/*
 * greenDAO mapping between ClassDetail objects and the CLASS_DETAIL table, keyed by an
 * autoincrement Long _id. Properties lists the five columns with ordinals 0-4. createTable defines
 * them in that order, bindValues writes them as 1-based parameters, and readEntity reads them at
 * cursor offset plus ordinal. Inserted rows get their id back through updateKeyAfterInsert.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ClassDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CLASS_DETAIL".
*/
public class ClassDetailDao extends AbstractDao<ClassDetail, Long> {

    public static final String TABLENAME = "CLASS_DETAIL";

    /**
     * Properties of entity ClassDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, property name, primary-key flag and column
         * name. The ordinals must match the CREATE TABLE order and the bind and read indices.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassId = new Property(1, long.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassType = new Property(3, int.class, "classType", false, "CLASS_TYPE");
        public final static Property Operate = new Property(4, int.class, "operate", false, "OPERATE");
    }


    public ClassDetailDao(DaoConfig config) {
        super(config);
    }
    
    public ClassDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns. CLASS_NAME alone may be NULL, and SQLite fills
        // _id when it is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 1: classId
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"CLASS_TYPE\" INTEGER NOT NULL ," + // 3: classType
                "\"OPERATE\" INTEGER NOT NULL);"); // 4: operate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassDetail entity) {
        // Clears earlier bindings first, so a skipped null id or className binds as NULL rather
        // than a value left from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        stmt.bindLong(4, entity.getClassType());
        stmt.bindLong(5, entity.getOperate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        stmt.bindLong(4, entity.getClassType());
        stmt.bindLong(5, entity.getOperate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassDetail readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 3, id is read at
        // column 3 and operate at column 7.
        ClassDetail entity = new ClassDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // classId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.getInt(offset + 3), // classType
            cursor.getInt(offset + 4) // operate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.getLong(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassType(cursor.getInt(offset + 3));
        entity.setOperate(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassDetail entity, long rowId) {
        // Copies the SQLite row id into the entity, since _id is INTEGER PRIMARY KEY and so equals
        // the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassDetail entity) {
        // A null id means the row was never inserted or read. entity must be non-null here, unlike
        // getKey, which returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
