/*
 * greenDAO mapping between CollectAnswerBean objects and the COLLECT_ANSWER_BEAN table, keyed by
 * the caller-supplied String FAVO_ID. Properties gives the six columns ordinals 0-5 in CREATE
 * TABLE order. bindValues binds them as parameters 1-6 and readEntity reads them at offset + 0 to
 * offset + 5, so any column change must touch all of these places and both bindValues overloads.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CollectAnswerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "COLLECT_ANSWER_BEAN".
*/
public class CollectAnswerBeanDao extends AbstractDao<CollectAnswerBean, String> {

    public static final String TABLENAME = "COLLECT_ANSWER_BEAN";

    /**
     * Properties of entity CollectAnswerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The property ordinal is the column's position in the table and in each read. Its bind
         * parameter is ordinal + 1, so answerType, ordinal 5, binds at 6.
         */
        public final static Property FavoId = new Property(0, String.class, "favoId", true, "FAVO_ID");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property DesktopId = new Property(2, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property ClassName = new Property(4, String.class, "className", false, "CLASS_NAME");
        public final static Property AnswerType = new Property(5, int.class, "answerType", false, "ANSWER_TYPE");
    }


    public CollectAnswerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollectAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four text columns after FAVO_ID may be NULL. FAVO_ID must be set and unique, and
        // ANSWER_TYPE is NOT NULL because it maps to a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_ANSWER_BEAN\" (" + //
                "\"FAVO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: favoId
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"DESKTOP_ID\" TEXT," + // 2: desktopId
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"CLASS_NAME\" TEXT," + // 4: className
                "\"ANSWER_TYPE\" INTEGER NOT NULL);"); // 5: answerType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_ANSWER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectAnswerBean entity) {
        // Each string is bound only when non-null; clearBindings first makes every skipped
        // parameter NULL instead of a leftover value.
        stmt.clearBindings();

        String favoId = entity.getFavoId();
        if (favoId != null) {
            stmt.bindString(1, favoId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
        // answerType is a primitive, so it is always bound.
        stmt.bindLong(6, entity.getAnswerType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectAnswerBean entity) {
        stmt.clearBindings();

        String favoId = entity.getFavoId();
        if (favoId != null) {
            stmt.bindString(1, favoId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
        stmt.bindLong(6, entity.getAnswerType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CollectAnswerBean readEntity(Cursor cursor, int offset) {
        // With offset 4, favoId is read at column 4 and answerType at column 9. answerType uses
        // getInt directly since its column cannot be NULL.
        CollectAnswerBean entity = new CollectAnswerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // favoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desktopId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // className
            cursor.getInt(offset + 5) // answerType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectAnswerBean entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor
        // path.
        entity.setFavoId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesktopId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnswerType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CollectAnswerBean entity, long rowId) {
        // Nothing is derived from rowId: the key is the favoId the caller set before insert.
        return entity.getFavoId();
    }
    
    @Override
    public String getKey(CollectAnswerBean entity) {
        if(entity != null) {
            return entity.getFavoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectAnswerBean entity) {
        // A null favoId reports no key. entity must be non-null here, unlike getKey.
        return entity.getFavoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
