/*
 * Looks up cached students by user id through a lazily built, synchronized singleton.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.Student;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.StudentDao;

import java.util.List;

/**
 * 学生dao
 */
public class StudentDaoHelper {
    private static StudentDaoHelper studentDaoHelper;
    private final StudentDao studentDao;

    public static synchronized StudentDaoHelper getInstance() {
        if (studentDaoHelper == null) {
            studentDaoHelper = new StudentDaoHelper();
        }
        return studentDaoHelper;
    }

    private StudentDaoHelper() {
        studentDao = DaoManager.getInstance().getDaoSession().getStudentDao();
    }

    /**
     * @return 该用户id的学生，没有时为null
     */
    public Student queryStudentByStudentId(int userId) {
        // userId is a queried column rather than load's key. If several rows share it, one is
        // returned without a defined order.
        List<Student> list = studentDao.queryBuilder().where(StudentDao.Properties.UserId.eq(userId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
