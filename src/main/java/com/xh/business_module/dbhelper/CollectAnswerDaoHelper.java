/*
 * Writes collected student answers to their greenDAO table through one lazily built, shared
 * instance.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CollectAnswerBeanDao;

import java.util.List;

/**
 * 收藏的学生答案dao
 */
public class CollectAnswerDaoHelper {
    private static CollectAnswerDaoHelper collectAnswerDaoHelper;
    private final CollectAnswerBeanDao collectAnswerBeanDao;

    /**
     * Synchronized so the first concurrent callers still build only one instance.
     */
    public static synchronized CollectAnswerDaoHelper getInstance() {
        if (collectAnswerDaoHelper == null) {
            collectAnswerDaoHelper = new CollectAnswerDaoHelper();
        }
        return collectAnswerDaoHelper;
    }

    private CollectAnswerDaoHelper() {
        collectAnswerBeanDao = DaoManager.getInstance().getDaoSession().getCollectAnswerBeanDao();
    }

    public void insertCollectAnswerBeans(List<CollectAnswerBean> collectAnswerBeans) {
        if (collectAnswerBeans != null) {
            // A null list writes nothing; rows whose keys are already stored are overwritten.
            collectAnswerBeanDao.insertOrReplaceInTx(collectAnswerBeans);
        }
    }
}
