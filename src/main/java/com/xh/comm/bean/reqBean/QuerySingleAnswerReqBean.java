/*
 * Holds the values of a query for one student's answer. Most fields are fixed at construction;
 * stuId and next have setters, so one bean can be reused with another student or next value.
 * userId, filterType, sortTag and next have no getters.
 */
package com.xh.comm.bean.reqBean;

/**
 * Query of one student's short answer (teacher, classroom, desktop, task and student are in the
 * path; the rest go as parameters).
 */
public class QuerySingleAnswerReqBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int teacherId;
    private int stuId;
    private int userId;
    private int filterType;
    private int sortTag;
    private int next;

    public QuerySingleAnswerReqBean(String classroomId, String desktopId, String taskId, int teacherId, int stuId,
                                    int userId, int filterType, int sortTag, int next) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.teacherId = teacherId;
        this.stuId = stuId;
        this.userId = userId;
        this.filterType = filterType;
        this.sortTag = sortTag;
        this.next = next;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setNext(int next) {
        this.next = next;
    }

    @Override
    public String toString() {
        // Lists all nine fields, including those without getters.
        return "QuerySingleAnswerReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId + "', taskId='" + taskId
                + "', teacherId=" + teacherId + ", stuId=" + stuId + ", userId=" + userId + ", filterType=" + filterType
                + ", sortTag=" + sortTag + ", next=" + next + "}";
    }
}
