package com.xh.business_module.db;

import com.xh.greendao.DaoSession;
import com.xh.greendao.MaterialInfoDetailEntityDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * The material of a task (text, images or audio); the images are kept in MaterialInfoDetailEntity rows.
 */
@Entity
public class MaterialInfoEntity {
    @Id
    private String materialId;
    private int type;
    private String content;
    /**
     * The audios list is stored as one JSON text column. Changing an item in the returned list
     * changes nothing stored until this entity itself is updated.
     */
    @Convert(converter = MaterialInfoDetailListConverter.class, columnType = String.class)
    private List<MaterialInfoDetailEntity> audios;
    /**
     * images are MaterialInfoDetailEntity rows joined on materialId. They are saved through their
     * own DAO and not together with this entity.
     */
    @ToMany(joinProperties = {@JoinProperty(name = "materialId", referencedName = "materialId")})
    private List<MaterialInfoDetailEntity> images;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * This constructor leaves images null, so the first getImages queries by materialId.
     */
    public MaterialInfoEntity(String materialId, int type, String content, List<MaterialInfoDetailEntity> audios) {
        this.materialId = materialId;
        this.type = type;
        this.content = content;
        this.audios = audios;
    }

    public MaterialInfoEntity() {
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MaterialInfoDetailEntity> getAudios() {
        return this.audios;
    }

    public void setAudios(List<MaterialInfoDetailEntity> audios) {
        this.audios = audios;
    }

    /** The images as they are now: from the server, or once loaded by getImages; null otherwise. */
    public List<MaterialInfoDetailEntity> getImage() {
        return images;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<MaterialInfoDetailEntity> getImages() {
        // The query runs outside the lock, so two threads may both query. Only the first result is
        // kept, and both callers see that list.
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            // An entity created with new or parsed from JSON has no session. Its images must
            // therefore be set before getImages is called, or this throws.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MaterialInfoDetailEntityDao targetDao = daoSession.getMaterialInfoDetailEntityDao();
            List<MaterialInfoDetailEntity> imagesNew = targetDao._queryMaterialInfoEntity_Images(materialId);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /**
     * setImages only replaces the cached list; it writes no rows.
     */
    public void setImages(List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetImages() {
        images = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
