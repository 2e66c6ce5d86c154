/*
 * Persists ShortAnswerSheetBean objects in SHORT_ANSWER_SHEET_BEAN through greenDAO's AbstractDao,
 * keyed by the string taskId. Most fields map directly to INTEGER columns. The booleans are stored
 * as 1 or 0 and read back as nonzero tests, and the five Map<Integer, Integer> fields pass through
 * their own IntegerMapConverter to a TEXT column on write and from it on read. The bindValues
 * overloads, the two readEntity methods, the Properties ordinals and the CREATE TABLE statement
 * share one order of 19 columns, so inserting a column shifts every later bind index and cursor
 * offset.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.IntegerMapConverter;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SHORT_ANSWER_SHEET_BEAN".
*/
public class ShortAnswerSheetBeanDao extends AbstractDao<ShortAnswerSheetBean, String> {

    public static final String TABLENAME = "SHORT_ANSWER_SHEET_BEAN";

    /**
     * Properties of entity ShortAnswerSheetBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is the caller-supplied task id string, not a generated row id.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property StuId = new Property(1, int.class, "stuId", false, "STU_ID");
        public final static Property StuSearch = new Property(2, int.class, "stuSearch", false, "STU_SEARCH");
        public final static Property WriteType = new Property(3, int.class, "writeType", false, "WRITE_TYPE");
        public final static Property Time = new Property(4, int.class, "time", false, "TIME");
        /**
         * Declared as boolean here, but the matching column is INTEGER because SQLite has no
         * boolean type.
         */
        public final static Property SetAnswer = new Property(5, boolean.class, "setAnswer", false, "SET_ANSWER");
        public final static Property FinalScoreStart = new Property(6, boolean.class, "finalScoreStart", false, "FINAL_SCORE_START");
        public final static Property ModifyStart = new Property(7, boolean.class, "modifyStart", false, "MODIFY_START");
        public final static Property ModifyCount = new Property(8, int.class, "modifyCount", false, "MODIFY_COUNT");
        public final static Property TotalCount = new Property(9, int.class, "totalCount", false, "TOTAL_COUNT");
        /**
         * The three timestamps are Java longs stored in INTEGER columns, which hold 64-bit values,
         * so no precision is lost.
         */
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(11, long.class, "endTime", false, "END_TIME");
        public final static Property NowTime = new Property(12, long.class, "nowTime", false, "NOW_TIME");
        /**
         * Declared with String.class because the column holds the converter's text form, while the
         * entity field itself is a Map<Integer, Integer>.
         */
        public final static Property SubmitMap = new Property(13, String.class, "submitMap", false, "SUBMIT_MAP");
        public final static Property CorrectedMap = new Property(14, String.class, "correctedMap", false, "CORRECTED_MAP");
        public final static Property ModifyMap = new Property(15, String.class, "modifyMap", false, "MODIFY_MAP");
        public final static Property SelfCommentMap = new Property(16, String.class, "selfCommentMap", false, "SELF_COMMENT_MAP");
        public final static Property ViewedMap = new Property(17, String.class, "viewedMap", false, "VIEWED_MAP");
        public final static Property Sort = new Property(18, int.class, "sort", false, "SORT");
    }

    /**
     * There is one converter per map column, and each is used both in bindValues and in readEntity
     * for its own field.
     */
    private final IntegerMapConverter submitMapConverter = new IntegerMapConverter();
    private final IntegerMapConverter correctedMapConverter = new IntegerMapConverter();
    private final IntegerMapConverter modifyMapConverter = new IntegerMapConverter();
    private final IntegerMapConverter selfCommentMapConverter = new IntegerMapConverter();
    private final IntegerMapConverter viewedMapConverter = new IntegerMapConverter();

    public ShortAnswerSheetBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ShortAnswerSheetBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every scalar column is NOT NULL, matching the primitive entity fields, while taskId can
        // only be null in memory and the five map columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORT_ANSWER_SHEET_BEAN\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"STU_ID\" INTEGER NOT NULL ," + // 1: stuId
                "\"STU_SEARCH\" INTEGER NOT NULL ," + // 2: stuSearch
                "\"WRITE_TYPE\" INTEGER NOT NULL ," + // 3: writeType
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"SET_ANSWER\" INTEGER NOT NULL ," + // 5: setAnswer
                "\"FINAL_SCORE_START\" INTEGER NOT NULL ," + // 6: finalScoreStart
                "\"MODIFY_START\" INTEGER NOT NULL ," + // 7: modifyStart
                "\"MODIFY_COUNT\" INTEGER NOT NULL ," + // 8: modifyCount
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 9: totalCount
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 10: createTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 11: endTime
                "\"NOW_TIME\" INTEGER NOT NULL ," + // 12: nowTime
                "\"SUBMIT_MAP\" TEXT," + // 13: submitMap
                "\"CORRECTED_MAP\" TEXT," + // 14: correctedMap
                "\"MODIFY_MAP\" TEXT," + // 15: modifyMap
                "\"SELF_COMMENT_MAP\" TEXT," + // 16: selfCommentMap
                "\"VIEWED_MAP\" TEXT," + // 17: viewedMap
                "\"SORT\" INTEGER NOT NULL);"); // 18: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORT_ANSWER_SHEET_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortAnswerSheetBean entity) {
        // The statement is reused, so clearing stops a null taskId or map from inheriting the
        // previous entity's value instead of binding NULL.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        stmt.bindLong(2, entity.getStuId());
        stmt.bindLong(3, entity.getStuSearch());
        stmt.bindLong(4, entity.getWriteType());
        stmt.bindLong(5, entity.getTime());
        // Each boolean becomes 1L or 0L, the form the getShort(...) != 0 reads in readEntity
        // expect.
        stmt.bindLong(6, entity.getSetAnswer() ? 1L: 0L);
        stmt.bindLong(7, entity.getFinalScoreStart() ? 1L: 0L);
        stmt.bindLong(8, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(9, entity.getModifyCount());
        stmt.bindLong(10, entity.getTotalCount());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getEndTime());
        // Bind index is always the property ordinal plus one: nowTime has ordinal 12 and binds at
        // 13.
        stmt.bindLong(13, entity.getNowTime());

        // A null map leaves its parameter unbound, so the column stays NULL and reads back as null
        // without calling the converter; a non-null map, even an empty one, is stored as the
        // converter's string.
        Map<Integer, Integer> submitMap = entity.getSubmitMap();
        if (submitMap != null) {
            stmt.bindString(14, submitMapConverter.convertToDatabaseValue(submitMap));
        }

        Map<Integer, Integer> correctedMap = entity.getCorrectedMap();
        if (correctedMap != null) {
            stmt.bindString(15, correctedMapConverter.convertToDatabaseValue(correctedMap));
        }

        Map<Integer, Integer> modifyMap = entity.getModifyMap();
        if (modifyMap != null) {
            stmt.bindString(16, modifyMapConverter.convertToDatabaseValue(modifyMap));
        }

        Map<Integer, Integer> selfCommentMap = entity.getSelfCommentMap();
        if (selfCommentMap != null) {
            stmt.bindString(17, selfCommentMapConverter.convertToDatabaseValue(selfCommentMap));
        }

        Map<Integer, Integer> viewedMap = entity.getViewedMap();
        if (viewedMap != null) {
            stmt.bindString(18, viewedMapConverter.convertToDatabaseValue(viewedMap));
        }
        // sort is the last column, ordinal 18, bound at parameter 19 after the five map columns.
        stmt.bindLong(19, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortAnswerSheetBean entity) {
        // Mirrors the DatabaseStatement overload field for field; a change to one must be made to
        // the other.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        stmt.bindLong(2, entity.getStuId());
        stmt.bindLong(3, entity.getStuSearch());
        stmt.bindLong(4, entity.getWriteType());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getSetAnswer() ? 1L: 0L);
        stmt.bindLong(7, entity.getFinalScoreStart() ? 1L: 0L);
        stmt.bindLong(8, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(9, entity.getModifyCount());
        stmt.bindLong(10, entity.getTotalCount());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getEndTime());
        stmt.bindLong(13, entity.getNowTime());

        Map<Integer, Integer> submitMap = entity.getSubmitMap();
        if (submitMap != null) {
            stmt.bindString(14, submitMapConverter.convertToDatabaseValue(submitMap));
        }

        Map<Integer, Integer> correctedMap = entity.getCorrectedMap();
        if (correctedMap != null) {
            stmt.bindString(15, correctedMapConverter.convertToDatabaseValue(correctedMap));
        }

        Map<Integer, Integer> modifyMap = entity.getModifyMap();
        if (modifyMap != null) {
            stmt.bindString(16, modifyMapConverter.convertToDatabaseValue(modifyMap));
        }

        Map<Integer, Integer> selfCommentMap = entity.getSelfCommentMap();
        if (selfCommentMap != null) {
            stmt.bindString(17, selfCommentMapConverter.convertToDatabaseValue(selfCommentMap));
        }

        Map<Integer, Integer> viewedMap = entity.getViewedMap();
        if (viewedMap != null) {
            stmt.bindString(18, viewedMapConverter.convertToDatabaseValue(viewedMap));
        }
        stmt.bindLong(19, entity.getSort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, offset plus 0, and SQL
        // NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ShortAnswerSheetBean readEntity(Cursor cursor, int offset) {
        // Builds the object through the 19-argument constructor in column order; a stored boolean
        // of 1 gives true, 0 gives false, and any other nonzero value also gives true; a NULL map
        // column gives a null map and a non-NULL one is parsed by its own converter.
        ShortAnswerSheetBean entity = new ShortAnswerSheetBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.getInt(offset + 1), // stuId
            cursor.getInt(offset + 2), // stuSearch
            cursor.getInt(offset + 3), // writeType
            cursor.getInt(offset + 4), // time
            cursor.getShort(offset + 5) != 0, // setAnswer
            cursor.getShort(offset + 6) != 0, // finalScoreStart
            cursor.getShort(offset + 7) != 0, // modifyStart
            cursor.getInt(offset + 8), // modifyCount
            cursor.getInt(offset + 9), // totalCount
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11), // endTime
            cursor.getLong(offset + 12), // nowTime
            cursor.isNull(offset + 13) ? null : submitMapConverter.convertToEntityProperty(cursor.getString(offset + 13)), // submitMap
            cursor.isNull(offset + 14) ? null : correctedMapConverter.convertToEntityProperty(cursor.getString(offset + 14)), // correctedMap
            cursor.isNull(offset + 15) ? null : modifyMapConverter.convertToEntityProperty(cursor.getString(offset + 15)), // modifyMap
            cursor.isNull(offset + 16) ? null : selfCommentMapConverter.convertToEntityProperty(cursor.getString(offset + 16)), // selfCommentMap
            cursor.isNull(offset + 17) ? null : viewedMapConverter.convertToEntityProperty(cursor.getString(offset + 17)), // viewedMap
            cursor.getInt(offset + 18) // sort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShortAnswerSheetBean entity, int offset) {
        // Fills an existing object through setters, in the same order and with the same null and
        // boolean rules as the constructor path above.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStuId(cursor.getInt(offset + 1));
        entity.setStuSearch(cursor.getInt(offset + 2));
        entity.setWriteType(cursor.getInt(offset + 3));
        entity.setTime(cursor.getInt(offset + 4));
        // The flag columns are read with getShort and compared to zero, so the stored value 1
        // written by bindValues comes back as true.
        entity.setSetAnswer(cursor.getShort(offset + 5) != 0);
        entity.setFinalScoreStart(cursor.getShort(offset + 6) != 0);
        entity.setModifyStart(cursor.getShort(offset + 7) != 0);
        entity.setModifyCount(cursor.getInt(offset + 8));
        entity.setTotalCount(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setEndTime(cursor.getLong(offset + 11));
        entity.setNowTime(cursor.getLong(offset + 12));
        // The null check comes first so the converter only ever receives a non-null string from
        // the cursor.
        entity.setSubmitMap(cursor.isNull(offset + 13) ? null : submitMapConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setCorrectedMap(cursor.isNull(offset + 14) ? null : correctedMapConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setModifyMap(cursor.isNull(offset + 15) ? null : modifyMapConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setSelfCommentMap(cursor.isNull(offset + 16) ? null : selfCommentMapConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setViewedMap(cursor.isNull(offset + 17) ? null : viewedMapConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setSort(cursor.getInt(offset + 18));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ShortAnswerSheetBean entity, long rowId) {
        // The key comes from the entity, so the SQLite row id passed in is ignored and taskId
        // stays as the caller set it.
        return entity.getTaskId();
    }
    
    @Override
    public String getKey(ShortAnswerSheetBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortAnswerSheetBean entity) {
        // Only taskId decides whether the entity has a key; the argument must not be null because
        // getTaskId is called on it directly.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity has setters, so the in-place readEntity
        // overload can refresh loaded objects.
        return true;
    }

}
