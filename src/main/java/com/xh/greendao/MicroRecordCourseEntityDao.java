/*
 * Maps MicroRecordCourseEntity objects to the MICRO_RECORD_COURSE_ENTITY table for greenDAO's
 * AbstractDao, which calls these overrides to bind statements, read cursor rows and assign keys.
 * Column order follows the Properties ordinals 0 to 8. createTable, both bindValues overloads and
 * both readEntity methods must keep that same order. The Long id is an auto-incremented key:
 * inserting with a null id lets SQLite pick it, and updateKeyAfterInsert copies it back into the
 * entity. index and duration are primitives in NOT NULL columns, while the six string columns may
 * be NULL.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MicroRecordCourseEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MICRO_RECORD_COURSE_ENTITY".
*/
public class MicroRecordCourseEntityDao extends AbstractDao<MicroRecordCourseEntity, Long> {

    public static final String TABLENAME = "MICRO_RECORD_COURSE_ENTITY";

    /**
     * Properties of entity MicroRecordCourseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * The column name INDEX is an SQL keyword, so any hand-written SQL must quote it the way
         * createTable does.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property MicroRecordId = new Property(3, String.class, "microRecordId", false, "MICRO_RECORD_ID");
        public final static Property CoursePath = new Property(4, String.class, "coursePath", false, "COURSE_PATH");
        public final static Property CourseUrl = new Property(5, String.class, "courseUrl", false, "COURSE_URL");
        public final static Property ThumbnailPath = new Property(6, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property ThumbnailUrl = new Property(7, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property Duration = new Property(8, long.class, "duration", false, "DURATION");
    }


    public MicroRecordCourseEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MicroRecordCourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is wrapped in double quotes, which is what allows the keyword INDEX to
        // be used as a column name here.
        db.execSQL("CREATE TABLE " + constraint + "\"MICRO_RECORD_COURSE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"MICRO_RECORD_ID\" TEXT," + // 3: microRecordId
                "\"COURSE_PATH\" TEXT," + // 4: coursePath
                "\"COURSE_URL\" TEXT," + // 5: courseUrl
                "\"THUMBNAIL_PATH\" TEXT," + // 6: thumbnailPath
                "\"THUMBNAIL_URL\" TEXT," + // 7: thumbnailUrl
                "\"DURATION\" INTEGER NOT NULL);"); // 8: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MICRO_RECORD_COURSE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MicroRecordCourseEntity entity) {
        // The statement may still hold values from the previous entity; clearing it means every
        // string field skipped below because it is null is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert stores NULL into the INTEGER PRIMARY KEY
            // and SQLite assigns the next id.
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // index has property ordinal 2, so it binds at position 3. Being an int it is always
        // bound: a value of 0 is stored as 0, never as NULL.
        stmt.bindLong(3, entity.getIndex());

        String microRecordId = entity.getMicroRecordId();
        if (microRecordId != null) {
            stmt.bindString(4, microRecordId);
        }

        String coursePath = entity.getCoursePath();
        if (coursePath != null) {
            stmt.bindString(5, coursePath);
        }

        String courseUrl = entity.getCourseUrl();
        if (courseUrl != null) {
            stmt.bindString(6, courseUrl);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
        // duration is a long bound at position 9 (ordinal 8) on every call, which keeps the NOT
        // NULL constraint on DURATION satisfied.
        stmt.bindLong(9, entity.getDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MicroRecordCourseEntity entity) {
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

        String microRecordId = entity.getMicroRecordId();
        if (microRecordId != null) {
            stmt.bindString(4, microRecordId);
        }

        String coursePath = entity.getCoursePath();
        if (coursePath != null) {
            stmt.bindString(5, coursePath);
        }

        String courseUrl = entity.getCourseUrl();
        if (courseUrl != null) {
            stmt.bindString(6, courseUrl);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
        stmt.bindLong(9, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; a NULL _id gives a
        // null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MicroRecordCourseEntity readEntity(Cursor cursor, int offset) {
        // The constructor arguments must stay in column order. The string columns map NULL to
        // null. index and duration use getInt and getLong without a null check, because their
        // columns are NOT NULL.
        MicroRecordCourseEntity entity = new MicroRecordCourseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // index
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // microRecordId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coursePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // courseUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnailPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailUrl
            cursor.getLong(offset + 8) // duration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MicroRecordCourseEntity entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, with the same mapping
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setMicroRecordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoursePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnailPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MicroRecordCourseEntity entity, long rowId) {
        // Example: an entity inserted with a null id that SQLite stores as rowid 12 ends up with
        // id 12, and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MicroRecordCourseEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MicroRecordCourseEntity entity) {
        // True once an id exists, whether set by the caller or by updateKeyAfterInsert; unlike
        // getKey, there is no check for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
