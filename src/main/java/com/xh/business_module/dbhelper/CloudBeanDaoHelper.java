/*
 * Stores per-task records keyed by task id, mainly a student strokes string, through a greenDAO
 * dao taken from the DaoManager session. The shared instance is built eagerly when the class
 * loads. saveStuStrokes, getStuStrokes and clearStuStrokes each load the record with findByTaskId
 * before acting.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CloudBeanDetailEntityDao;

public class CloudBeanDaoHelper {
    private static CloudBeanDaoHelper cloudBeanDaoHelper = new CloudBeanDaoHelper();
    private CloudBeanDetailEntityDao cloudBeanDetailEntityDao;

    public static CloudBeanDaoHelper getInstance() {
        return cloudBeanDaoHelper;
    }

    public CloudBeanDaoHelper() {
        this.cloudBeanDetailEntityDao = DaoManager.getInstance().getDaoSession().getCloudBeanDetailEntityDao();
    }

    public void insert(CloudBeanDetailEntity cloudBeanDetailEntity) {
        cloudBeanDetailEntityDao.insert(cloudBeanDetailEntity);
    }

    public void update(CloudBeanDetailEntity cloudBeanDetailEntity) {
        // Uses insertOrReplace, so a record not stored yet is inserted instead of failing.
        cloudBeanDetailEntityDao.insertOrReplace(cloudBeanDetailEntity);
    }

    public CloudBeanDetailEntity findByTaskId(String taskId) {
        // load looks up by primary key, so taskId is the key and null means no record.
        return cloudBeanDetailEntityDao.load(taskId);
    }
    public void saveStuStrokes(String taskId,String stuStrokes){
        CloudBeanDetailEntity entity=findByTaskId(taskId);
        if(entity==null){
            // A new record carries only the task id and the strokes; other fields keep their
            // defaults.
            entity=new CloudBeanDetailEntity();
            entity.setTaskId(taskId);
        }
        entity.setStuStokes(stuStrokes);
        cloudBeanDetailEntityDao.insertOrReplace(entity);
    }

    public String getStuStrokes(String taskId){
        CloudBeanDetailEntity entity=findByTaskId(taskId);
        if(entity!=null){
            return entity.getStuStokes();
        }
        // A missing record yields an empty string, the same value clearStuStrokes writes.
        return "";
    }

    public void clearStuStrokes(String taskId){
        CloudBeanDetailEntity entity=findByTaskId(taskId);
        // Nothing is created for an unknown task id.
        if(entity==null){
            return ;
        }
        entity.setStuStokes("");
        cloudBeanDetailEntityDao.insertOrReplace(entity);
    }

}
