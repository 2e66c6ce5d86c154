/*
 * Maps SelectionEntity rows in SELECTION_ENTITY to and from objects through greenDAO's
 * AbstractDao, using an auto-incremented Long _id as the key. Writes go through the bindValues
 * overloads, which fill ten 1-based statement parameters in the same order as the Properties
 * ordinals and the CREATE TABLE columns. Reads go through readEntity, which either builds a new
 * object with the full constructor or overwrites an existing one through its setters. After an
 * insert, updateKeyAfterInsert writes the generated row id back into the entity, so the object can
 * be updated or deleted by key later.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SelectionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SELECTION_ENTITY".
*/
public class SelectionEntityDao extends AbstractDao<SelectionEntity, Long> {

    public static final String TABLENAME = "SELECTION_ENTITY";

    /**
     * Properties of entity SelectionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a boxed Long so it can be null before the first insert, and the row id column
         * is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * INDEX is an SQL keyword, which is why every column name in the CREATE TABLE statement is
         * double-quoted.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property ChildIndex = new Property(4, int.class, "childIndex", false, "CHILD_INDEX");
        public final static Property Option = new Property(5, String.class, "option", false, "OPTION");
        public final static Property IsAnswer = new Property(6, int.class, "isAnswer", false, "IS_ANSWER");
        public final static Property IsChoose = new Property(7, int.class, "isChoose", false, "IS_CHOOSE");
        public final static Property SelectCount = new Property(8, int.class, "selectCount", false, "SELECT_COUNT");
        public final static Property Percent = new Property(9, int.class, "percent", false, "PERCENT");
    }


    public SelectionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SelectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when the id parameter is left NULL, and
        // SQLite does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"CHILD_INDEX\" INTEGER NOT NULL ," + // 4: childIndex
                "\"OPTION\" TEXT," + // 5: option
                "\"IS_ANSWER\" INTEGER NOT NULL ," + // 6: isAnswer
                "\"IS_CHOOSE\" INTEGER NOT NULL ," + // 7: isChoose
                "\"SELECT_COUNT\" INTEGER NOT NULL ," + // 8: selectCount
                "\"PERCENT\" INTEGER NOT NULL);"); // 9: percent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectionEntity entity) {
        // Clearing matters because only non-null id, taskId and option are bound: without it an
        // unbound position would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite generates the key on insert.
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // The int fields are widened to long for bindLong; they never need a null check because
        // they are primitives and their columns are NOT NULL.
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getChildIndex());

        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(6, option);
        }
        stmt.bindLong(7, entity.getIsAnswer());
        stmt.bindLong(8, entity.getIsChoose());
        stmt.bindLong(9, entity.getSelectCount());
        stmt.bindLong(10, entity.getPercent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectionEntity entity) {
        // Must stay identical to the DatabaseStatement overload above, since which one runs
        // depends on the statement type greenDAO passes in.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getChildIndex());

        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(6, option);
        }
        stmt.bindLong(7, entity.getIsAnswer());
        stmt.bindLong(8, entity.getIsChoose());
        stmt.bindLong(9, entity.getSelectCount());
        stmt.bindLong(10, entity.getPercent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is SQL NULL, so callers can tell a missing key from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SelectionEntity readEntity(Cursor cursor, int offset) {
        // Each cursor offset is offset plus the property ordinal, so with offset 0 option is
        // column 5 and percent is column 9; the NOT NULL int columns are read without null checks.
        SelectionEntity entity = new SelectionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // index
            cursor.getInt(offset + 3), // userId
            cursor.getInt(offset + 4), // childIndex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // option
            cursor.getInt(offset + 6), // isAnswer
            cursor.getInt(offset + 7), // isChoose
            cursor.getInt(offset + 8), // selectCount
            cursor.getInt(offset + 9) // percent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SelectionEntity entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setChildIndex(cursor.getInt(offset + 4));
        entity.setOption(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAnswer(cursor.getInt(offset + 6));
        entity.setIsChoose(cursor.getInt(offset + 7));
        entity.setSelectCount(cursor.getInt(offset + 8));
        entity.setPercent(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SelectionEntity entity, long rowId) {
        // Copies the SQLite row id into the entity and also returns it as the key, so an entity
        // inserted with a null id has, for example, id 12 afterwards if SQLite assigned row 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SelectionEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelectionEntity entity) {
        // An entity whose id is still null, such as one not yet inserted, has no key; the entity
        // itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reporting true lets greenDAO use the setter-based readEntity to refresh existing
        // objects.
        return true;
    }

}
