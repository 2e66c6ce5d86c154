/*
 * Records the local file path a remote URL was saved to, using a greenDAO dao from the DaoManager
 * session. newInstance returns one shared helper held in a nested class.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.FileUrlEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.FileUrlEntityDao;

public class FileUrlDaoHelper {
    private FileUrlEntityDao fileUrlEntityDao;

    public static FileUrlDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    public FileUrlDaoHelper() {
        this.fileUrlEntityDao = DaoManager.getInstance().getDaoSession().getFileUrlEntityDao();
    }

    private static class SingletonInstance {
        /**
         * Built on the first newInstance call, since the JVM initializes the nested class only
         * when first used, and does so thread-safely.
         */
        private static final FileUrlDaoHelper ENTITY_DAO = new FileUrlDaoHelper();
    }

    // 插入数据库
    public void insertOrUpdate(String url, String localPath) {
        // insertOrReplace overwrites a row with the same key instead of failing.
        fileUrlEntityDao.insertOrReplace(new FileUrlEntity(url, localPath));
    }

    //获取本地地址
    public String getLocalPath(String url) {
        FileUrlEntity entity = fileUrlEntityDao.queryBuilder().where(FileUrlEntityDao.Properties.Url.eq(url)).unique();
        // Null means the URL was never stored; unique throws if several rows share this URL.
        if (entity == null) return null;
        return entity.getLocalPath();
    }
}
