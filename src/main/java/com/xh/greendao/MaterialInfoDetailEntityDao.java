/*
 * Maps MaterialInfoDetailEntity objects to the MATERIAL_INFO_DETAIL_ENTITY table, which has
 * fifteen columns. These are an auto-incremented Long id, three NOT NULL numbers (index, urlIndex
 * and timeLength) and eleven nullable text columns. bindValues writes the fields to statement
 * parameters 1 to 15, and readEntity reads columns offset+0 to offset+14 back in the same order.
 * updateKeyAfterInsert copies the row id that SQLite assigns into the entity.
 * _queryMaterialInfoEntity_Images returns the rows whose MATERIAL_ID equals a given value, sorted
 * by URL_INDEX, reusing one built query across calls.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MATERIAL_INFO_DETAIL_ENTITY".
*/
public class MaterialInfoDetailEntityDao extends AbstractDao<MaterialInfoDetailEntity, Long> {

    public static final String TABLENAME = "MATERIAL_INFO_DETAIL_ENTITY";

    /**
     * Properties of entity MaterialInfoDetailEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column name _id differs from the property name id. These Property constants let
         * QueryBuilder conditions such as MaterialId.eq(...) name columns without hand-written
         * SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MaterialId = new Property(1, String.class, "materialId", false, "MATERIAL_ID");
        /**
         * The int and long properties (index, urlIndex and timeLength) map to NOT NULL columns, so
         * unlike the String and Long properties they never hold null.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property UrlIndex = new Property(3, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property LocalAudioPath = new Property(6, String.class, "localAudioPath", false, "LOCAL_AUDIO_PATH");
        public final static Property TimeLength = new Property(7, long.class, "timeLength", false, "TIME_LENGTH");
        public final static Property ImgHandwriting = new Property(8, String.class, "imgHandwriting", false, "IMG_HANDWRITING");
        public final static Property DraftHandwriting = new Property(9, String.class, "draftHandwriting", false, "DRAFT_HANDWRITING");
        public final static Property ImgHandwritingLocal = new Property(10, String.class, "imgHandwritingLocal", false, "IMG_HANDWRITING_LOCAL");
        public final static Property DraftHandwritingLocal = new Property(11, String.class, "draftHandwritingLocal", false, "DRAFT_HANDWRITING_LOCAL");
        public final static Property TempRemarkStokes = new Property(12, String.class, "tempRemarkStokes", false, "TEMP_REMARK_STOKES");
        public final static Property TempScratchPaperStokes = new Property(13, String.class, "tempScratchPaperStokes", false, "TEMP_SCRATCH_PAPER_STOKES");
        public final static Property WkJson = new Property(14, String.class, "wkJson", false, "WK_JSON");
    }

    /**
     * Built lazily by _queryMaterialInfoEntity_Images on first use and reused afterwards. The null
     * check and the assignment both happen inside synchronized(this).
     */
    private Query<MaterialInfoDetailEntity> materialInfoEntity_ImagesQuery;

    public MaterialInfoDetailEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MaterialInfoDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick an _id larger than any used before in this table
        // whenever none is bound, so ids of deleted rows are not reused. INDEX is an SQL keyword,
        // and the double quotes around every column name let it serve as a column name here.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_INFO_DETAIL_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MATERIAL_ID\" TEXT," + // 1: materialId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 3: urlIndex
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"AUDIO_URL\" TEXT," + // 5: audioUrl
                "\"LOCAL_AUDIO_PATH\" TEXT," + // 6: localAudioPath
                "\"TIME_LENGTH\" INTEGER NOT NULL ," + // 7: timeLength
                "\"IMG_HANDWRITING\" TEXT," + // 8: imgHandwriting
                "\"DRAFT_HANDWRITING\" TEXT," + // 9: draftHandwriting
                "\"IMG_HANDWRITING_LOCAL\" TEXT," + // 10: imgHandwritingLocal
                "\"DRAFT_HANDWRITING_LOCAL\" TEXT," + // 11: draftHandwritingLocal
                "\"TEMP_REMARK_STOKES\" TEXT," + // 12: tempRemarkStokes
                "\"TEMP_SCRATCH_PAPER_STOKES\" TEXT," + // 13: tempScratchPaperStokes
                "\"WK_JSON\" TEXT);"); // 14: wkJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_INFO_DETAIL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialInfoDetailEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the insert stores NULL into the INTEGER
            // PRIMARY KEY. SQLite then assigns the next id, which updateKeyAfterInsert copies back
            // to the entity.
            stmt.bindLong(1, id);
        }

        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(2, materialId);
        }
        // Primitive fields are bound unconditionally. The int from getIndex widens to the long
        // that bindLong takes, so an index of 3 is stored as 3.
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }

        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(7, localAudioPath);
        }
        stmt.bindLong(8, entity.getTimeLength());

        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(9, imgHandwriting);
        }

        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(10, draftHandwriting);
        }

        String imgHandwritingLocal = entity.getImgHandwritingLocal();
        if (imgHandwritingLocal != null) {
            stmt.bindString(11, imgHandwritingLocal);
        }

        String draftHandwritingLocal = entity.getDraftHandwritingLocal();
        if (draftHandwritingLocal != null) {
            stmt.bindString(12, draftHandwritingLocal);
        }

        String tempRemarkStokes = entity.getTempRemarkStokes();
        if (tempRemarkStokes != null) {
            stmt.bindString(13, tempRemarkStokes);
        }

        String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
        if (tempScratchPaperStokes != null) {
            stmt.bindString(14, tempScratchPaperStokes);
        }

        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(15, wkJson);
        }
    }

    /**
     * Applies the same bindings as the DatabaseStatement overload, but on an Android
     * SQLiteStatement. A column added to one overload must be added to the other at the same
     * parameter number.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialInfoDetailEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(2, materialId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }

        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(7, localAudioPath);
        }
        stmt.bindLong(8, entity.getTimeLength());

        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(9, imgHandwriting);
        }

        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(10, draftHandwriting);
        }

        String imgHandwritingLocal = entity.getImgHandwritingLocal();
        if (imgHandwritingLocal != null) {
            stmt.bindString(11, imgHandwritingLocal);
        }

        String draftHandwritingLocal = entity.getDraftHandwritingLocal();
        if (draftHandwritingLocal != null) {
            stmt.bindString(12, draftHandwritingLocal);
        }

        String tempRemarkStokes = entity.getTempRemarkStokes();
        if (tempRemarkStokes != null) {
            stmt.bindString(13, tempRemarkStokes);
        }

        String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
        if (tempScratchPaperStokes != null) {
            stmt.bindString(14, tempScratchPaperStokes);
        }

        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(15, wkJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, the _id, read as a Long, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MaterialInfoDetailEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so offset 0 reads id from column 0 and wkJson
        // from column 14. The three primitive columns skip the isNull check because the NOT NULL
        // schema rules out null there.
        MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // materialId
            cursor.getInt(offset + 2), // index
            cursor.getInt(offset + 3), // urlIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audioUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localAudioPath
            cursor.getLong(offset + 7), // timeLength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imgHandwriting
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // draftHandwriting
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgHandwritingLocal
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // draftHandwritingLocal
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tempRemarkStokes
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tempScratchPaperStokes
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // wkJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MaterialInfoDetailEntity entity, int offset) {
        // Refreshes an existing object in place, field by field, using the same column-to-field
        // mapping as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaterialId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setUrlIndex(cursor.getInt(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalAudioPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeLength(cursor.getLong(offset + 7));
        entity.setImgHandwriting(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDraftHandwriting(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgHandwritingLocal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDraftHandwritingLocal(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTempRemarkStokes(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTempScratchPaperStokes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWkJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MaterialInfoDetailEntity entity, long rowId) {
        // Example: inserting an entity with a null id when the largest id used so far is 41 gives
        // row id 42. That id is stored back with setId and returned as the key for the identity
        // scope.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MaterialInfoDetailEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MaterialInfoDetailEntity entity) {
        // hasKey stays false until an id is set, for instance by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of materialInfoEntity. */
    public List<MaterialInfoDetailEntity> _queryMaterialInfoEntity_Images(String materialId) {
        // Synchronizing on the DAO stops two threads from both building the query on first use.
        // Only the build is guarded; the parameter setup below runs unsynchronized.
        synchronized (this) {
            if (materialInfoEntity_ImagesQuery == null) {
                QueryBuilder<MaterialInfoDetailEntity> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0 for the material id. The built query keeps
                // that slot, and setParameter fills it on each call.
                queryBuilder.where(Properties.MaterialId.eq(null));
                // T is the alias the query builder gives this DAO's table. Results come in
                // ascending URL_INDEX order, for example urlIndex 0, 1, 2, whatever the order of
                // insertion.
                queryBuilder.orderRaw("T.\"URL_INDEX\" ASC");
                materialInfoEntity_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not change a query that another thread is running.
        Query<MaterialInfoDetailEntity> query = materialInfoEntity_ImagesQuery.forCurrentThread();
        query.setParameter(0, materialId);
        // list() runs the query and returns every match at once; when no row has that MATERIAL_ID,
        // the list is empty.
        return query.list();
    }

}
