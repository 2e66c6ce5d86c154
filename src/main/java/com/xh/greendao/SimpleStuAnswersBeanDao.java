/*
 * Maps SimpleStuAnswersBean objects to rows of the SIMPLE_STU_ANSWERS_BEAN table and back, on top
 * of greenDAO's AbstractDao. Properties fixes each column's ordinal. createTable declares the
 * columns in that same order. bindValues writes the fields into statement slots numbered ordinal
 * plus one, and both readEntity methods read them at cursor index offset plus ordinal, so these
 * four places must change together. The key is dbId, stored in the autoincrement _id column, which
 * is written back after an insert. The DaoSession kept by the two-argument constructor is handed
 * to every entity this DAO attaches.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleStuAnswersBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SIMPLE_STU_ANSWERS_BEAN".
*/
public class SimpleStuAnswersBeanDao extends AbstractDao<SimpleStuAnswersBean, Long> {

    /**
     * Only readers of this constant see it; createTable and dropTable repeat the name as a
     * literal, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "SIMPLE_STU_ANSWERS_BEAN";

    /**
     * Properties of entity SimpleStuAnswersBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * DbId is the only property flagged as primary key (fourth argument true) and maps to
         * "_id". Ordinal 0 makes it cursor index offset+0 and bind slot 1.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        /**
         * Id is an ordinary nullable column, separate from the key. createTable puts no unique
         * constraint on it, so several rows may hold the same id value.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        /**
         * Properties typed as primitive int map to INTEGER NOT NULL columns. They are always
         * bound, so a field never set by the caller is stored as 0.
         */
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Rank = new Property(4, int.class, "rank", false, "RANK");
        public final static Property StuId = new Property(5, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(6, String.class, "stuName", false, "STU_NAME");
        public final static Property ClassName = new Property(7, String.class, "className", false, "CLASS_NAME");
        public final static Property HomeworkId = new Property(8, String.class, "homeworkId", false, "HOMEWORK_ID");
        public final static Property WriteType = new Property(9, int.class, "writeType", false, "WRITE_TYPE");
        public final static Property FinalScore = new Property(10, int.class, "finalScore", false, "FINAL_SCORE");
        public final static Property LocalFinalScore = new Property(11, int.class, "localFinalScore", false, "LOCAL_FINAL_SCORE");
        public final static Property LikeCount = new Property(12, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property IsLike = new Property(13, int.class, "isLike", false, "IS_LIKE");
        public final static Property IsTag = new Property(14, int.class, "isTag", false, "IS_TAG");
        public final static Property IsCorrecting = new Property(15, int.class, "isCorrecting", false, "IS_CORRECTING");
        public final static Property IsCorrected = new Property(16, int.class, "isCorrected", false, "IS_CORRECTED");
        public final static Property IsModified = new Property(17, int.class, "isModified", false, "IS_MODIFIED");
        public final static Property IsCollected = new Property(18, int.class, "isCollected", false, "IS_COLLECTED");
        public final static Property SelfComment = new Property(19, int.class, "selfComment", false, "SELF_COMMENT");
        public final static Property SingleModify = new Property(20, int.class, "singleModify", false, "SINGLE_MODIFY");
        /**
         * ModifyStart is the only boolean property; it is stored as INTEGER 1 or 0 and read back
         * as true for any non-zero value.
         */
        public final static Property ModifyStart = new Property(21, boolean.class, "modifyStart", false, "MODIFY_START");
        public final static Property CorrectRole = new Property(22, int.class, "correctRole", false, "CORRECT_ROLE");
        public final static Property CorrectUserId = new Property(23, int.class, "correctUserId", false, "CORRECT_USER_ID");
        /**
         * ThumbnailUrl has the last ordinal, 24. A new column would take ordinal 25, bind slot 26
         * and cursor index offset+25.
         */
        public final static Property ThumbnailUrl = new Property(24, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
    }

    /**
     * Set only by the two-argument constructor. When the one-argument constructor is used it stays
     * null, and attachEntity passes that null on.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached through this DAO receive no session.
     */
    public SimpleStuAnswersBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session, because attachEntity needs it as the concrete
     * DaoSession type.
     */
    public SimpleStuAnswersBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", and
        // calling it on an existing table does nothing. With false, SQLite reports an error if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is declared AUTOINCREMENT, SQLite does not hand out again the ids of deleted
        // rows. Nullable fields map to plain INTEGER or TEXT columns; primitive fields map to NOT
        // NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_STU_ANSWERS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"ID\" INTEGER," + // 1: id
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"RANK\" INTEGER NOT NULL ," + // 4: rank
                "\"STU_ID\" INTEGER NOT NULL ," + // 5: stuId
                "\"STU_NAME\" TEXT," + // 6: stuName
                "\"CLASS_NAME\" TEXT," + // 7: className
                "\"HOMEWORK_ID\" TEXT," + // 8: homeworkId
                "\"WRITE_TYPE\" INTEGER NOT NULL ," + // 9: writeType
                "\"FINAL_SCORE\" INTEGER NOT NULL ," + // 10: finalScore
                "\"LOCAL_FINAL_SCORE\" INTEGER NOT NULL ," + // 11: localFinalScore
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 12: likeCount
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 13: isLike
                "\"IS_TAG\" INTEGER NOT NULL ," + // 14: isTag
                "\"IS_CORRECTING\" INTEGER NOT NULL ," + // 15: isCorrecting
                "\"IS_CORRECTED\" INTEGER NOT NULL ," + // 16: isCorrected
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 17: isModified
                "\"IS_COLLECTED\" INTEGER NOT NULL ," + // 18: isCollected
                "\"SELF_COMMENT\" INTEGER NOT NULL ," + // 19: selfComment
                "\"SINGLE_MODIFY\" INTEGER NOT NULL ," + // 20: singleModify
                "\"MODIFY_START\" INTEGER NOT NULL ," + // 21: modifyStart
                "\"CORRECT_ROLE\" INTEGER NOT NULL ," + // 22: correctRole
                "\"CORRECT_USER_ID\" INTEGER NOT NULL ," + // 23: correctUserId
                "\"THUMBNAIL_URL\" TEXT);"); // 24: thumbnailUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_STU_ANSWERS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleStuAnswersBean entity) {
        // Bindings are cleared first because a statement is reused across entities. Null fields
        // are skipped instead of bound, so without the clear they would keep the previous entity's
        // value.
        stmt.clearBindings();

        // A null dbId leaves slot 1 unbound (NULL), so on insert SQLite assigns a fresh _id.
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }

        // Nullable fields are bound only when present; a skipped slot stays NULL after the clear.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        // Slot numbers are ordinal plus one; for example sort, at ordinal 3, goes to slot 4.
        stmt.bindLong(4, entity.getSort());
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getStuId());

        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(7, stuName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(8, className);
        }

        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(9, homeworkId);
        }
        stmt.bindLong(10, entity.getWriteType());
        stmt.bindLong(11, entity.getFinalScore());
        stmt.bindLong(12, entity.getLocalFinalScore());
        stmt.bindLong(13, entity.getLikeCount());
        stmt.bindLong(14, entity.getIsLike());
        stmt.bindLong(15, entity.getIsTag());
        stmt.bindLong(16, entity.getIsCorrecting());
        stmt.bindLong(17, entity.getIsCorrected());
        stmt.bindLong(18, entity.getIsModified());
        stmt.bindLong(19, entity.getIsCollected());
        stmt.bindLong(20, entity.getSelfComment());
        stmt.bindLong(21, entity.getSingleModify());
        // The boolean is turned into a number because the statement binds only longs here: true
        // becomes 1 and false becomes 0.
        stmt.bindLong(22, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(23, entity.getCorrectRole());
        stmt.bindLong(24, entity.getCorrectUserId());

        // The last field, thumbnailUrl, goes to slot 25, matching ordinal 24.
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(25, thumbnailUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleStuAnswersBean entity) {
        // Same mapping as the DatabaseStatement overload, written against Android's
        // SQLiteStatement. Any change to one overload must be mirrored in the other.
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindLong(4, entity.getSort());
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getStuId());

        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(7, stuName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(8, className);
        }

        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(9, homeworkId);
        }
        stmt.bindLong(10, entity.getWriteType());
        stmt.bindLong(11, entity.getFinalScore());
        stmt.bindLong(12, entity.getLocalFinalScore());
        stmt.bindLong(13, entity.getLikeCount());
        stmt.bindLong(14, entity.getIsLike());
        stmt.bindLong(15, entity.getIsTag());
        stmt.bindLong(16, entity.getIsCorrecting());
        stmt.bindLong(17, entity.getIsCorrected());
        stmt.bindLong(18, entity.getIsModified());
        stmt.bindLong(19, entity.getIsCollected());
        stmt.bindLong(20, entity.getSelfComment());
        stmt.bindLong(21, entity.getSingleModify());
        stmt.bindLong(22, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(23, entity.getCorrectRole());
        stmt.bindLong(24, entity.getCorrectUserId());

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(25, thumbnailUrl);
        }
    }

    @Override
    protected final void attachEntity(SimpleStuAnswersBean entity) {
        // The base class attaches the entity first; then the entity receives the session this DAO
        // holds, which is null after the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the row. A NULL column yields a null key
        // instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SimpleStuAnswersBean readEntity(Cursor cursor, int offset) {
        // Column i of this entity is read at cursor index offset+i, so rows can start partway
        // along a wider cursor. For example, with offset 5, stuName (ordinal 6) is read at index
        // 11. Primitive fields use getInt without a null check because their columns are NOT NULL.
        SimpleStuAnswersBean entity = new SimpleStuAnswersBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.getInt(offset + 3), // sort
            cursor.getInt(offset + 4), // rank
            cursor.getInt(offset + 5), // stuId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // stuName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // className
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // homeworkId
            cursor.getInt(offset + 9), // writeType
            cursor.getInt(offset + 10), // finalScore
            cursor.getInt(offset + 11), // localFinalScore
            cursor.getInt(offset + 12), // likeCount
            cursor.getInt(offset + 13), // isLike
            cursor.getInt(offset + 14), // isTag
            cursor.getInt(offset + 15), // isCorrecting
            cursor.getInt(offset + 16), // isCorrected
            cursor.getInt(offset + 17), // isModified
            cursor.getInt(offset + 18), // isCollected
            cursor.getInt(offset + 19), // selfComment
            cursor.getInt(offset + 20), // singleModify
            cursor.getShort(offset + 21) != 0, // modifyStart
            cursor.getInt(offset + 22), // correctRole
            cursor.getInt(offset + 23), // correctUserId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // thumbnailUrl
        );
        // Returns a fresh instance each call; the three-argument overload below fills an existing
        // one instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SimpleStuAnswersBean entity, int offset) {
        // Overwrites every field of an existing instance, using the same index mapping as the
        // constructor call above. A NULL column sets the nullable fields to null.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setRank(cursor.getInt(offset + 4));
        entity.setStuId(cursor.getInt(offset + 5));
        entity.setStuName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClassName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHomeworkId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWriteType(cursor.getInt(offset + 9));
        entity.setFinalScore(cursor.getInt(offset + 10));
        entity.setLocalFinalScore(cursor.getInt(offset + 11));
        entity.setLikeCount(cursor.getInt(offset + 12));
        entity.setIsLike(cursor.getInt(offset + 13));
        entity.setIsTag(cursor.getInt(offset + 14));
        entity.setIsCorrecting(cursor.getInt(offset + 15));
        entity.setIsCorrected(cursor.getInt(offset + 16));
        entity.setIsModified(cursor.getInt(offset + 17));
        entity.setIsCollected(cursor.getInt(offset + 18));
        entity.setSelfComment(cursor.getInt(offset + 19));
        entity.setSingleModify(cursor.getInt(offset + 20));
        // getShort(...) != 0 turns any stored non-zero value into true, not only 1.
        entity.setModifyStart(cursor.getShort(offset + 21) != 0);
        entity.setCorrectRole(cursor.getInt(offset + 22));
        entity.setCorrectUserId(cursor.getInt(offset + 23));
        entity.setThumbnailUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SimpleStuAnswersBean entity, long rowId) {
        // Writes the SQLite row id into dbId, so the entity has its key after insert. For example,
        // an insert that returns row id 42 leaves getDbId() returning 42. The id is also returned
        // as the key.
        entity.setDbId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SimpleStuAnswersBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleStuAnswersBean entity) {
        // True once dbId is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing instances to be updated in place, for example through the
        // three-argument readEntity.
        return true;
    }

}
