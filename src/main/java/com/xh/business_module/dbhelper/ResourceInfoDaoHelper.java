/*
 * Stores and looks up downloaded resource records keyed by source id, with a lookup by zip URL as
 * well. Each call goes straight to the DAO taken from DaoManager's session when the singleton is
 * first built.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ResourceInfoDao;

import java.util.List;

/**
 * 已下载资源dao
 */
public class ResourceInfoDaoHelper {
    private static ResourceInfoDaoHelper resourceInfoDaoHelper;
    private final ResourceInfoDao resourceInfoDao;

    public static synchronized ResourceInfoDaoHelper getInstance() {
        if (resourceInfoDaoHelper == null) {
            resourceInfoDaoHelper = new ResourceInfoDaoHelper();
        }
        return resourceInfoDaoHelper;
    }

    private ResourceInfoDaoHelper() {
        resourceInfoDao = DaoManager.getInstance().getDaoSession().getResourceInfoDao();
    }

    public void insert(ResourceInfo resourceInfo) {
        // Replaces any record with the same key, so downloading the same source again overwrites
        // the old record.
        resourceInfoDao.insertOrReplace(resourceInfo);
    }

    public ResourceInfo getResourceById(String sourceId) {
        return resourceInfoDao.load(sourceId);
    }

    public ResourceInfo getResourceByUrl(String zipUrl) {
        // When several records share a zip URL, only one is returned, with no ordering applied.
        List<ResourceInfo> list = resourceInfoDao.queryBuilder().where(ResourceInfoDao.Properties.ZipUrl.eq(zipUrl)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteResourceById(String sourceId) {
        resourceInfoDao.deleteByKey(sourceId);
    }
}
