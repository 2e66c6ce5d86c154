/*
 * Saves screenshot records through a single helper that owns the screenshot DAO.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ScreenshotBeanDao;

/**
 * 截图记录dao
 */
public class ScreenshotBeanDaoHelper {
    private final ScreenshotBeanDao screenshotBeanDao;

    /**
     * Despite its name, returns the same instance on every call.
     */
    public static ScreenshotBeanDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private ScreenshotBeanDaoHelper() {
        screenshotBeanDao = DaoManager.getInstance().getDaoSession().getScreenshotBeanDao();
    }

    /**
     * The nested class is only initialised on the first newInstance call. The helper and its DAO
     * are therefore built lazily and once, under the JVM's class-initialisation lock.
     */
    private static class SingletonInstance {
        private static final ScreenshotBeanDaoHelper ENTITY_DAO = new ScreenshotBeanDaoHelper();
    }

    public void insertOrReplaceData(ScreenshotBean screenshotBean) {
        screenshotBeanDao.insertOrReplace(screenshotBean);
    }
}
