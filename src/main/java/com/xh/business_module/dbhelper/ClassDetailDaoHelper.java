/*
 * Keeps the local table of class records in step with class lists received elsewhere, reading and
 * writing through one greenDAO ClassDetailDao fetched from the shared DaoManager session when the
 * helper is built. Callers either replace the whole table with the list form of insert, or apply
 * per-class changes with insertOrDelete. insertOrDelete relies on hasExit so a class id is not
 * added twice and absent classes are not deleted. Queries return all classes, the classes whose
 * ClassType is 0 or 3, their ids, or one class by id.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.ZhLog;
import com.xh.greendao.ClassDetailDao;

import java.util.ArrayList;

/**
 * 班级dao
 */
public class ClassDetailDaoHelper {
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static ClassDetailDaoHelper classDetailDaoHelper;
    private ClassDetailDao classDetailDao;

    public static synchronized ClassDetailDaoHelper getInstance() {
        if (classDetailDaoHelper == null) {
            synchronized (ClassDetailDaoHelper.class) {
                if (classDetailDaoHelper == null) {
                    classDetailDaoHelper = new ClassDetailDaoHelper();
                }
            }
        }
        return classDetailDaoHelper;
    }

    public ClassDetailDaoHelper() {
        // The DaoManager session must already be usable here, since the dao is fetched once and
        // reused by every method.
        classDetailDao = DaoManager.getInstance().getDaoSession().getClassDetailDao();
    }

    /**
     * 初始化插入班级
     *
     * @param classDetailArrayList 班级集合
     */
    public void insert(ArrayList<ClassDetail> classDetailArrayList) {
        //先删除再插入
        classDetailDao.deleteAll();
        //插入
        classDetailDao.insertInTx(classDetailArrayList);
    }

    /**
     * 插入的时候判断操作
     * @param classId 班级id
     * @return bool值
     */
    public boolean hasExit(long classId){
        // Loads every row with this class id and reports whether at least one exists.
        return classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).list().size()>0;
    }


    /**
     * Applies each record in list order by its operate code: 0, -1 and 2 insert the class only
     * when its id is not stored yet, 1 deletes it only when stored, and any other code is ignored.
     * For example, operate 2 for a class id already stored does nothing. The first exception is
     * logged and ends the loop, so later records are not applied while earlier ones stay written.
     */
    public void insertOrDelete(ArrayList<ClassDetail> classDetailArrayList) {
        try {
            //数据库操作
            for (ClassDetail classDetail : classDetailArrayList) {
                //根据operate 判断是添加还是删除  0自动入班,1退出班级,2申请加入,-1(拒绝)
                if (classDetail.getOperate() == 0 || classDetail.getOperate() == -1 || classDetail.getOperate() == 2) {
                    if(!hasExit(classDetail.getClassId())){
                        insert(classDetail);
                    }
                } else if (classDetail.getOperate() == 1&&hasExit(classDetail.getClassId())) {
                    deleteClassById(classDetail.getClassId());
                }
            }
        } catch (Exception e) {
            ZhLog.log("ClassDetailDaoHelper数据库操作失败" + e.getMessage());
        }

    }


    /**
     * Returns the row id greenDAO gives the inserted record.
     */
    public long insert(ClassDetail classDetail) {
        return classDetailDao.insert(classDetail);
    }

    /**
     * Writes the record's fields over the stored row with the same key.
     */
    public void update(ClassDetail classDetail) {
        classDetailDao.update(classDetail);
    }

    /**
     * 获取所有班级
     *
     * @return 班级集合
     */
    public ArrayList<ClassDetail> queryClassList() {
        ArrayList<ClassDetail> classDetails = (ArrayList<ClassDetail>) classDetailDao.queryBuilder().list();
        return classDetails;
    }

    /**
     * 查询大管理和小管理
     *
     * @return ClassType为0或3的班级集合
     */
    public ArrayList<ClassDetail> queryManagerClass() {
        ArrayList<ClassDetail> classDetails = (ArrayList<ClassDetail>) classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassType.in(0, 3)).list();
        return classDetails;
    }

    /**
     * 获取管理班级ids
     *
     * @return ClassType为0或3的班级id集合
     */
    public ArrayList<Long> queryClassListIds() {
        ArrayList<Long> classIds = new ArrayList<>();
        // Same ClassType 0 or 3 filter as queryManagerClass, so these ids match that list one for
        // one.
        ArrayList<ClassDetail> classDetails = (ArrayList<ClassDetail>) classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassType.in(0, 3)).list();
        if (classDetails != null && classDetails.size() > 0) {
            for (ClassDetail classDetail : classDetails) {
                classIds.add(classDetail.getClassId());
            }
        }
        // An empty list, not null, when no class matches.
        return classIds;
    }

    /**
     * Deletes in SQL without removing matching entities from greenDAO's identity cache, so
     * ClassDetail objects already loaded for this id stay in memory.
     */
    public void deleteClassById(long classId) {
        //按classId删除
        classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据id获取班级数据
     *
     * @param classId 班级id
     * @return 班级数据，查不到时为null
     */
    public ClassDetail queryClassDetailById(long classId) {
        try {
            ArrayList<ClassDetail> classDetails = (ArrayList<ClassDetail>) classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).list();
            if (classDetails != null && classDetails.size() > 0) {
                // Takes the first row if several share the id; any exception in the query is
                // swallowed and yields null, the same as a miss.
                return classDetails.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
