/*
 * Stores a material in one row and its images in detail rows tied by material id. Saving a
 * material replaces all of its image rows, and the two index helpers number an image list by
 * position before it is used. The audio path update reads the stored row, changes it, and writes
 * it back.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.DaoSession;
import com.xh.greendao.MaterialInfoDetailEntityDao;
import com.xh.greendao.MaterialInfoEntityDao;

import java.util.List;

/**
 * 材料dao：材料存一行，它的图片各存一行MaterialInfoDetailEntity
 */
public class MaterialInfoEntityDaoHelper {
    private final MaterialInfoEntityDao materialInfoEntityDao;
    private final MaterialInfoDetailEntityDao materialInfoDetailEntityDao;

    public static MaterialInfoEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private MaterialInfoEntityDaoHelper() {
        DaoSession daoSession = DaoManager.getInstance().getDaoSession();
        materialInfoEntityDao = daoSession.getMaterialInfoEntityDao();
        materialInfoDetailEntityDao = daoSession.getMaterialInfoDetailEntityDao();
    }

    private static class SingletonInstance {
        private static final MaterialInfoEntityDaoHelper ENTITY_DAO = new MaterialInfoEntityDaoHelper();
    }

    public MaterialInfoEntity query(String materialId) {
        return materialInfoEntityDao.load(materialId);
    }

    /**
     * 存材料及其类型，并用材料带来的图片替换已存的图片
     */
    public void insert(MaterialInfoEntity materialInfoEntity, int type) {
        // A null material writes nothing, and its stored images stay.
        if (materialInfoEntity == null) {
            return;
        }
        String materialId = materialInfoEntity.getMaterialId();
        List<MaterialInfoDetailEntity> images = materialInfoEntity.getImage();
        // The type is set before the row is written, so the stored row carries it.
        materialInfoEntity.setType(type);
        materialInfoEntityDao.insertOrReplace(materialInfoEntity);
        // The old images are deleted even when the material carries none, so a null image list
        // leaves the material with no stored images.
        materialInfoDetailEntityDao.deleteInTx(materialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId)).list());
        if (images != null) {
            for (MaterialInfoDetailEntity image : images) {
                // Each image gets the material's id so it can be found by material id later.
                image.setMaterialId(materialId);
            }
            materialInfoDetailEntityDao.insertOrReplaceInTx(images);
        }
    }

    /**
     * 图片的urlIndex记为它在材料图片中的位置
     */
    public void setUrlIndexs(MaterialInfoEntity materialInfoEntity) {
        if (materialInfoEntity == null || materialInfoEntity.getImage() == null) {
            return;
        }
        List<MaterialInfoDetailEntity> images = materialInfoEntity.getImage();
        for (int i = 0; i < images.size(); i++) {
            // Example: three images get urlIndex 0, 1, 2, the order the detail helper sorts by.
            images.get(i).setUrlIndex(i);
        }
    }

    /**
     * 图片的index记为它在列表中的位置
     */
    public void setIndex(List<MaterialInfoDetailEntity> images) {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setIndex(i);
        }
    }

    /**
     * 材料的(第一个)音频记下下载到的本地地址
     */
    public void updateAudioLocalUrl(String materialId, String localPath) {
        MaterialInfoEntity materialInfoEntity = materialInfoEntityDao.load(materialId);
        // Nothing is written when the material is not stored or has no audio.
        if (materialInfoEntity != null && materialInfoEntity.getAudios() != null && !materialInfoEntity.getAudios().isEmpty()) {
            materialInfoEntity.getAudios().get(0).setLocalAudioPath(localPath);
            materialInfoEntityDao.update(materialInfoEntity);
        }
    }
}
