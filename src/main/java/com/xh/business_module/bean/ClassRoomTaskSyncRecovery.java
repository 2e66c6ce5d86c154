/*
 * Request sent to fetch the teacher's current sync task after a student joins or rejoins a
 * classroom.
 */
package com.xh.business_module.bean;

/**
 * 学生（重新）连入课堂后请求老师当前的同步任务：课堂、学生，以及需要老师重发数据的学生 id（逗号分隔）。
 */
public class ClassRoomTaskSyncRecovery {

    private String classRoomId;
    private int studentId;
    private String userIds;

    public ClassRoomTaskSyncRecovery(String classRoomId, int studentId) {
        this.classRoomId = classRoomId;
        this.studentId = studentId;
        // userIds starts as just this student, e.g. studentId 1024 gives "1024".
        this.userIds = String.valueOf(studentId);
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getUserIds() {
        return userIds;
    }
}
