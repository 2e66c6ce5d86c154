/*
 * Reads the stored options of a choice question for a task through one lazily built singleton that
 * holds the selection DAO.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.SelectionEntityDao;

import java.util.List;

/**
 * 选择题选项dao
 */
public class SelectionEntityDaoHelper {
    private final SelectionEntityDao selectionEntityDao;

    public static SelectionEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private SelectionEntityDaoHelper() {
        selectionEntityDao = DaoManager.getInstance().getDaoSession().getSelectionEntityDao();
    }

    /**
     * Holder class: the helper is built on the first newInstance call only, once.
     */
    private static class SingletonInstance {
        private static final SelectionEntityDaoHelper ENTITY_DAO = new SelectionEntityDaoHelper();
    }

    /**
     * @return 任务第index题的选项(该学生的，userId为0时全班的)，按选项顺序
     */
    public List<SelectionEntity> queryByTaskIdAndIndex(String taskId, int index, int userId) {
        // All three conditions must hold. Ascending ChildIndex gives the options in their order;
        // for example, rows with ChildIndex 2, 0, 1 come back as 0, 1, 2.
        return selectionEntityDao.queryBuilder().where(SelectionEntityDao.Properties.TaskId.eq(taskId),
                SelectionEntityDao.Properties.Index.eq(index), SelectionEntityDao.Properties.UserId.eq(userId))
                .orderAsc(SelectionEntityDao.Properties.ChildIndex).list();
    }
}
