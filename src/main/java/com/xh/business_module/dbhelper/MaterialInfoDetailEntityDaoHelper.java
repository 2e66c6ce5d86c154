/*
 * Reads and updates stored material image rows, each tied to a material by its id and placed by
 * urlIndex.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.MaterialInfoDetailEntityDao;

import java.util.List;

/**
 * 材料图片dao
 */
public class MaterialInfoDetailEntityDaoHelper {
    private final MaterialInfoDetailEntityDao materialInfoDetailEntityDao;

    /**
     * Despite its name, this returns the same holder-built instance on every call.
     */
    public static MaterialInfoDetailEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private MaterialInfoDetailEntityDaoHelper() {
        materialInfoDetailEntityDao = DaoManager.getInstance().getDaoSession().getMaterialInfoDetailEntityDao();
    }

    private static class SingletonInstance {
        private static final MaterialInfoDetailEntityDaoHelper ENTITY_DAO = new MaterialInfoDetailEntityDaoHelper();
    }

    /**
     * @return 材料的图片，按urlIndex排
     */
    public List<MaterialInfoDetailEntity> query(String materialId) {
        // An unknown material id gives an empty list, not null.
        return materialInfoDetailEntityDao.queryBuilder().where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId))
                .orderAsc(MaterialInfoDetailEntityDao.Properties.UrlIndex).list();
    }

    /**
     * @return 材料中urlIndex为该位置的图片，没有时为null
     */
    public MaterialInfoDetailEntity query(String materialId, int urlIndex) {
        // limit(1) means that if several images share the urlIndex, only the first one returned is
        // used.
        List<MaterialInfoDetailEntity> list = materialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId),
                        MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(urlIndex)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void update(MaterialInfoDetailEntity entity) {
        // Writes by the entity's key, so it must be a stored row, such as one returned by query.
        materialInfoDetailEntityDao.update(entity);
    }
}
