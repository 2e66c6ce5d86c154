/*
 * Maps MaterialInfoEntity objects to rows of the MATERIAL_INFO_ENTITY table for greenDAO, whose
 * AbstractDao calls these overrides to bind statements, read cursor rows and resolve keys. The
 * string materialId is the primary key in column 0, and type, content and audios follow in columns
 * 1 to 3. The audios list goes through one MaterialInfoDetailListConverter: it becomes TEXT on
 * write and is parsed back on read, so the stored format is whatever that converter produces.
 * Entities attached by this DAO are given the DaoSession passed to the two-argument constructor.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.MaterialInfoDetailListConverter;
import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MATERIAL_INFO_ENTITY".
*/
public class MaterialInfoEntityDao extends AbstractDao<MaterialInfoEntity, String> {

    public static final String TABLENAME = "MATERIAL_INFO_ENTITY";

    /**
     * Properties of entity MaterialInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property MaterialId = new Property(0, String.class, "materialId", true, "MATERIAL_ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Audios = new Property(3, String.class, "audios", false, "AUDIOS");
    }

    /**
     * Both bindValues overloads and both readEntity methods use this one converter instance, so
     * writes and reads of the AUDIOS column share the same conversion.
     */
    private final MaterialInfoDetailListConverter audiosConverter = new MaterialInfoDetailListConverter();
    /**
     * Set only by the two-argument constructor; with the single-argument constructor it stays
     * null, and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;


    public MaterialInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MaterialInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_INFO_ENTITY\" (" + //
                "\"MATERIAL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: materialId
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"AUDIOS\" TEXT);"); // 3: audios
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialInfoEntity entity) {
        // greenDAO reuses compiled statements, and SQLite keeps bindings until they are cleared;
        // clearing first makes each null field that is skipped below bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        String materialId = entity.getMaterialId();
        if (materialId != null) {
            // A null materialId stays NULL, which the NOT NULL primary key on MATERIAL_ID rejects
            // when the row is written.
            stmt.bindString(1, materialId);
        }
        // Bind positions are 1-based, one above the property ordinal: type has ordinal 1 and goes
        // to position 2. As a primitive int it is always bound.
        stmt.bindLong(2, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        List<MaterialInfoDetailEntity> audios = entity.getAudios();
        if (audios != null) {
            // Only a null list is left as NULL; any non-null list, including an empty one, is
            // passed to the converter and stored as its string.
            stmt.bindString(4, audiosConverter.convertToDatabaseValue(audios));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialInfoEntity entity) {
        stmt.clearBindings();

        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(1, materialId);
        }
        stmt.bindLong(2, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        List<MaterialInfoDetailEntity> audios = entity.getAudios();
        if (audios != null) {
            stmt.bindString(4, audiosConverter.convertToDatabaseValue(audios));
        }
    }

    @Override
    protected final void attachEntity(MaterialInfoEntity entity) {
        super.attachEntity(entity);
        // Hands each entity that AbstractDao attaches this DAO's session, or null if the
        // single-argument constructor built the DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the key is read
        // from offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MaterialInfoEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. A NULL AUDIOS column becomes a null list without
        // calling the converter. TYPE is read with getInt and no null check, because the column is
        // NOT NULL.
        MaterialInfoEntity entity = new MaterialInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // materialId
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : audiosConverter.convertToEntityProperty(cursor.getString(offset + 3)) // audios
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MaterialInfoEntity entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setMaterialId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAudios(cursor.isNull(offset + 3) ? null : audiosConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MaterialInfoEntity entity, long rowId) {
        // The key is the materialId the caller supplied, so the SQLite rowId is ignored and the
        // entity is not changed.
        return entity.getMaterialId();
    }
    
    @Override
    public String getKey(MaterialInfoEntity entity) {
        if(entity != null) {
            return entity.getMaterialId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MaterialInfoEntity entity) {
        // False only when materialId is null; unlike getKey, there is no check for a null entity.
        return entity.getMaterialId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
