/*
 * Persists SimpleAnswerInfoBean rows in SIMPLE_ANSWER_INFO_BEAN through greenDAO's AbstractDao
 * with an auto-incremented Long key. The answers list is turned into a TEXT column by a
 * SimpleAnswerUrlListConverter on write and rebuilt by it on read. stuAnswersId groups rows under
 * a parent: _querySimpleStuAnswersBean_Answers builds one query filtered on that column and
 * ordered by INDEX, then reuses it. After an insert, the generated row id is copied back into the
 * entity.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlListConverter;
import com.xh.business_module.db.SimpleAnswerUrlBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SIMPLE_ANSWER_INFO_BEAN".
*/
public class SimpleAnswerInfoBeanDao extends AbstractDao<SimpleAnswerInfoBean, Long> {

    public static final String TABLENAME = "SIMPLE_ANSWER_INFO_BEAN";

    /**
     * Properties of entity SimpleAnswerInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable Long, so a row need not belong to any parent; this is the column the to-many
         * query filters on.
         */
        public final static Property StuAnswersId = new Property(1, Long.class, "stuAnswersId", false, "STU_ANSWERS_ID");
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property UrlIndex = new Property(3, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property WkJson = new Property(4, String.class, "wkJson", false, "WK_JSON");
        /**
         * Declared as String.class because the column holds the converter's text form of the
         * answers list.
         */
        public final static Property Answers = new Property(5, String.class, "answers", false, "ANSWERS");
    }

    private final SimpleAnswerUrlListConverter answersConverter = new SimpleAnswerUrlListConverter();
    /**
     * Built lazily on the first relationship lookup and then reused; guarded by synchronizing on
     * this DAO.
     */
    private Query<SimpleAnswerInfoBean> simpleStuAnswersBean_AnswersQuery;

    public SimpleAnswerInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SimpleAnswerInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All column names are quoted, which INDEX needs as an SQL keyword; a NULL _id on insert
        // lets AUTOINCREMENT assign the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_ANSWER_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STU_ANSWERS_ID\" INTEGER," + // 1: stuAnswersId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 3: urlIndex
                "\"WK_JSON\" TEXT," + // 4: wkJson
                "\"ANSWERS\" TEXT);"); // 5: answers
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_ANSWER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleAnswerInfoBean entity) {
        // Clearing keeps nullable fields left unbound here from carrying over the previous
        // entity's values on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stuAnswersId = entity.getStuAnswersId();
        if (stuAnswersId != null) {
            stmt.bindLong(2, stuAnswersId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());

        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }

        List<SimpleAnswerUrlBean> answers = entity.getAnswers();
        if (answers != null) {
            // A non-null list, even an empty one, is stored as the converter's string, while a
            // null list leaves the column NULL.
            stmt.bindString(6, answersConverter.convertToDatabaseValue(answers));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleAnswerInfoBean entity) {
        // Must match the DatabaseStatement overload above exactly, because greenDAO may call
        // either one depending on the statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stuAnswersId = entity.getStuAnswersId();
        if (stuAnswersId != null) {
            stmt.bindLong(2, stuAnswersId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());

        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }

        List<SimpleAnswerUrlBean> answers = entity.getAnswers();
        if (answers != null) {
            stmt.bindString(6, answersConverter.convertToDatabaseValue(answers));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SimpleAnswerInfoBean readEntity(Cursor cursor, int offset) {
        // A NULL answers column yields a null list without calling the converter; index and
        // urlIndex are read directly because their columns are NOT NULL.
        SimpleAnswerInfoBean entity = new SimpleAnswerInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stuAnswersId
            cursor.getInt(offset + 2), // index
            cursor.getInt(offset + 3), // urlIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wkJson
            cursor.isNull(offset + 5) ? null : answersConverter.convertToEntityProperty(cursor.getString(offset + 5)) // answers
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SimpleAnswerInfoBean entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStuAnswersId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setUrlIndex(cursor.getInt(offset + 3));
        entity.setWkJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnswers(cursor.isNull(offset + 5) ? null : answersConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SimpleAnswerInfoBean entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity and returns it, so an entity inserted
        // with a null id can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SimpleAnswerInfoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleAnswerInfoBean entity) {
        // Requires a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "answers" to-many relationship of simpleStuAnswersBean. */
    public List<SimpleAnswerInfoBean> _querySimpleStuAnswersBean_Answers(Long stuAnswersId) {
        // Synchronizing ensures that two threads calling this for the first time build the shared
        // query only once.
        synchronized (this) {
            if (simpleStuAnswersBean_AnswersQuery == null) {
                QueryBuilder<SimpleAnswerInfoBean> queryBuilder = queryBuilder();
                // The null here is a placeholder for parameter 0, which is replaced on every call,
                // so one built query serves any stuAnswersId.
                queryBuilder.where(Properties.StuAnswersId.eq(null));
                // T is the table alias greenDAO uses in its generated SELECT, and INDEX is quoted
                // because it is an SQL keyword; results come back in ascending INDEX order.
                queryBuilder.orderRaw("T.\"INDEX\" ASC");
                simpleStuAnswersBean_AnswersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for this thread, so setting its parameter does
        // not disturb the same query used on another thread.
        Query<SimpleAnswerInfoBean> query = simpleStuAnswersBean_AnswersQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the where clause; a null stuAnswersId is passed
        // through to that placeholder.
        query.setParameter(0, stuAnswersId);
        return query.list();
    }

}
