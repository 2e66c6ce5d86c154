/*
 * Stores micro courses for tasks through one lazily built shared instance, ordered within a task
 * by their index. A newly recorded course is added after the highest index stored for its task.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.MicroRecordCourseEntityDao;

import java.util.List;

/**
 * 微课dao
 */
public class MicroRecordCourseDaoHelper {
    private static MicroRecordCourseDaoHelper microRecordCourseDaoHelper;
    private final MicroRecordCourseEntityDao courseDao;

    /**
     * Synchronized so that only one instance is built even on concurrent first calls.
     */
    public static synchronized MicroRecordCourseDaoHelper getInstance() {
        if (microRecordCourseDaoHelper == null) {
            microRecordCourseDaoHelper = new MicroRecordCourseDaoHelper();
        }
        return microRecordCourseDaoHelper;
    }

    private MicroRecordCourseDaoHelper() {
        courseDao = DaoManager.getInstance().getDaoSession().getMicroRecordCourseEntityDao();
    }

    public void insertOrReplace(MicroRecordCourseEntity course) {
        courseDao.insertOrReplace(course);
    }

    public void insertOrReplace(List<MicroRecordCourseEntity> courses) {
        courseDao.insertOrReplaceInTx(courses);
    }

    /**
     * @return 任务的微课，按序号排
     */
    public List<MicroRecordCourseEntity> findAllByTaskId(String taskId) {
        // An unknown task id gives an empty list.
        return courseDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.TaskId.eq(taskId))
                .orderAsc(MicroRecordCourseEntityDao.Properties.Index).list();
    }

    public MicroRecordCourseEntity findById(Long id) {
        return courseDao.load(id);
    }

    /**
     * 录好的微课(未上传)排到任务微课的最后
     */
    public MicroRecordCourseEntity insertMicroRecordCourse(String taskId, String thumbnailPath, String coursePath, long duration) {
        List<MicroRecordCourseEntity> courses = findAllByTaskId(taskId);
        // Example: stored indexes 0, 1, 4 give 5, and an empty task gives 0; this depends on the
        // ascending order above.
        int index = courses.isEmpty() ? 0 : courses.get(courses.size() - 1).getIndex() + 1;
        // The id is null so the insert creates a new row, and greenDAO puts the new key into the
        // returned course.
        MicroRecordCourseEntity course = new MicroRecordCourseEntity(null, taskId, index, null, coursePath, null,
                thumbnailPath, null, duration);
        courseDao.insert(course);
        return course;
    }

    public void deleteMicroRecordCourse(Long id) {
        // Deleting an id that is not stored changes nothing.
        courseDao.deleteByKey(id);
    }
}
