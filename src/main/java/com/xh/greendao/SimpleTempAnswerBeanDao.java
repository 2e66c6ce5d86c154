/*
 * Stores SimpleTempAnswerBean objects in the SIMPLE_TEMP_ANSWER_BEAN table, keyed by the text
 * taskId instead of a row id. The handwriting map is serialized to one TEXT column by
 * IntegerStringMapConverter when bound, and parsed back when read. Column order is fixed by
 * Properties and must match createTable, both bindValues overloads (slot = ordinal + 1) and both
 * readEntity overloads (index = offset + ordinal).
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.db.IntegerStringMapConverter;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SIMPLE_TEMP_ANSWER_BEAN".
*/
public class SimpleTempAnswerBeanDao extends AbstractDao<SimpleTempAnswerBean, String> {

    public static final String TABLENAME = "SIMPLE_TEMP_ANSWER_BEAN";

    /**
     * Properties of entity SimpleTempAnswerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TaskId is the primary key. Its column is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a
         * second plain insert with the same taskId, and it rejects a null taskId.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property IsOnLine = new Property(1, int.class, "isOnLine", false, "IS_ON_LINE");
        /**
         * The property is typed String because the column holds the converter's text form, while
         * the entity field is a HashMap<Integer, String>.
         */
        public final static Property HandWritingMap = new Property(2, String.class, "handWritingMap", false, "HAND_WRITING_MAP");
    }

    /**
     * One converter instance serves this DAO in both directions: convertToDatabaseValue when
     * binding and convertToEntityProperty when reading.
     */
    private final IntegerStringMapConverter handWritingMapConverter = new IntegerStringMapConverter();

    public SimpleTempAnswerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SimpleTempAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        // Unlike the student-answers DAO, it keeps no session reference and does not override
        // attachEntity.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is TEXT, so SQLite assigns no integer key of its own here.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_TEMP_ANSWER_BEAN\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"IS_ON_LINE\" INTEGER NOT NULL ," + // 1: isOnLine
                "\"HAND_WRITING_MAP\" TEXT);"); // 2: handWritingMap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_TEMP_ANSWER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleTempAnswerBean entity) {
        // Bindings are cleared because the statement is reused. Slots for null fields are skipped,
        // so they must start out empty.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            // A null taskId leaves slot 1 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, taskId);
        }
        stmt.bindLong(2, entity.getIsOnLine());

        // A null map leaves the column NULL, and reading it back gives null, not an empty map.
        HashMap<Integer, String> handWritingMap = entity.getHandWritingMap();
        if (handWritingMap != null) {
            stmt.bindString(3, handWritingMapConverter.convertToDatabaseValue(handWritingMap));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleTempAnswerBean entity) {
        // Mirrors the DatabaseStatement overload above for Android's SQLiteStatement; the two must
        // stay identical.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        stmt.bindLong(2, entity.getIsOnLine());

        HashMap<Integer, String> handWritingMap = entity.getHandWritingMap();
        if (handWritingMap != null) {
            stmt.bindString(3, handWritingMapConverter.convertToDatabaseValue(handWritingMap));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the taskId text at the first column of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SimpleTempAnswerBean readEntity(Cursor cursor, int offset) {
        // The converter runs only when the map column is non-NULL, so it is never asked to parse a
        // NULL value.
        SimpleTempAnswerBean entity = new SimpleTempAnswerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.getInt(offset + 1), // isOnLine
            cursor.isNull(offset + 2) ? null : handWritingMapConverter.convertToEntityProperty(cursor.getString(offset + 2)) // handWritingMap
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SimpleTempAnswerBean entity, int offset) {
        // Refreshes an existing instance in place, using the same column indexes as the
        // constructor form.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsOnLine(cursor.getInt(offset + 1));
        entity.setHandWritingMap(cursor.isNull(offset + 2) ? null : handWritingMapConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SimpleTempAnswerBean entity, long rowId) {
        // The SQLite row id is ignored, because the key is the taskId the caller supplied, and it
        // is returned unchanged.
        return entity.getTaskId();
    }
    
    @Override
    public String getKey(SimpleTempAnswerBean entity) {
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleTempAnswerBean entity) {
        // Answers whether the caller has set taskId, which this DAO never fills in by itself.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
