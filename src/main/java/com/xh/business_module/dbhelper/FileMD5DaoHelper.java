/*
 * Records, per file path, the MD5 of the file's contents, so a file can later be compared with
 * what was recorded for it.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.FileMD5Entity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.FileMD5EntityDao;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.List;

/**
 * 已上传笔迹文件的md5
 */
public class FileMD5DaoHelper {
    private final FileMD5EntityDao fileMD5EntityDao;

    /**
     * Despite its name, this returns the same instance each time, built on first use by the holder
     * class.
     */
    public static FileMD5DaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private FileMD5DaoHelper() {
        fileMD5EntityDao = DaoManager.getInstance().getDaoSession().getFileMD5EntityDao();
    }

    private static class SingletonInstance {
        private static final FileMD5DaoHelper ENTITY_DAO = new FileMD5DaoHelper();
    }

    /**
     * 记下这些文件现在的md5
     */
    public void insertFileMd5(List<String> paths) {
        for (String path : paths) {
            // The MD5 is computed from the file when this runs, and the path is the key, so
            // recording a path again replaces its old value.
            fileMD5EntityDao.insertOrReplace(new FileMD5Entity(path, XHFileUtil.getFileMD5ToString(path)));
        }
    }

    /**
     * @return 文件上次记下的md5，没有时为null
     */
    public String getFileMd5(String path) {
        FileMD5Entity entity = fileMD5EntityDao.load(path);
        return entity == null ? null : entity.getMd5();
    }
}
