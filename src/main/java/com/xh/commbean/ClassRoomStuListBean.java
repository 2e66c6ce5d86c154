/*
 * Read-only record of one student in a classroom: the student's user id and display name.
 */
package com.xh.commbean;

/**
 * 课堂中的学生
 */
public class ClassRoomStuListBean {

    private long stuUserId;
    private String stuName;

    public long getStuUserId() {
        return stuUserId;
    }

    public String getStuName() {
        return stuName;
    }
}
