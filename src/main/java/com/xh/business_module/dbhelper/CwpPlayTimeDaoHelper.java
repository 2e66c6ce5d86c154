/*
 * Persists playback progress records for later reporting, through one greenDAO dao fetched from
 * the DaoManager session in the private constructor. Records are written with insertOrReplace and
 * read back either all at once or singly by classroom, desktop, task and user ids. They are
 * deleted one at a time.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CwpPlayTimeDbBeanDao;

import java.util.List;

/**
 * Desc : CwpPlayTimeProgress的数据库操作管理类
 *
 */
public class CwpPlayTimeDaoHelper {

    private static CwpPlayTimeDaoHelper instance;
    //上报播放进度的dao
    private final CwpPlayTimeDbBeanDao cwpPlayTimeRequestBeanDao;

    private CwpPlayTimeDaoHelper() {
        cwpPlayTimeRequestBeanDao = DaoManager.getInstance().getDaoSession().getCwpPlayTimeDbBeanDao();
    }

    public static CwpPlayTimeDaoHelper getInstance() {
        // Lazy creation; the second check inside the lock stops two threads that both passed the
        // first check from building two helpers.
        if (instance == null) {
            synchronized (CwpPlayTimeDaoHelper.class) {
                if (instance == null) {
                    instance = new CwpPlayTimeDaoHelper();
                }
            }
        }
        return instance;
    }

    //插入单条（存在则更新）
    public void insert(CwpPlayTimeDbBean data) {
        // Replaces any row with the same primary key instead of throwing on a duplicate.
        cwpPlayTimeRequestBeanDao.insertOrReplace(data);
    }

    //查询全部
    public List<CwpPlayTimeDbBean> queryAll() {
        return cwpPlayTimeRequestBeanDao.queryBuilder().list();
    }

    //按 classroomId、desktopId、taskId、userId 查询
    public CwpPlayTimeDbBean querySingle(CwpPlayTimeDbBean cwpPlayTimeRequestBean) {
        // All four fields must match; returns null when nothing matches, and greenDAO's unique
        // throws if more than one row matches.
        return cwpPlayTimeRequestBeanDao.queryBuilder().where(CwpPlayTimeDbBeanDao.Properties.ClassroomId.eq(cwpPlayTimeRequestBean.getClassroomId()))
                .where(CwpPlayTimeDbBeanDao.Properties.DesktopId.eq(cwpPlayTimeRequestBean.getDesktopId()))
                .where(CwpPlayTimeDbBeanDao.Properties.TaskId.eq(cwpPlayTimeRequestBean.getTaskId()))
                .where(CwpPlayTimeDbBeanDao.Properties.UserId.eq(cwpPlayTimeRequestBean.getUserId()))
                .build()
                .unique();
    }

    public void delete(CwpPlayTimeDbBean cwpPlayTimeRequestBean) {
        // Deletes the row matching the bean's key, such as a bean returned by querySingle or
        // queryAll.
        cwpPlayTimeRequestBeanDao.delete(cwpPlayTimeRequestBean);
    }

}
