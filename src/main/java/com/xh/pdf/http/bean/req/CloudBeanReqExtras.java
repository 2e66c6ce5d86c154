package com.xh.pdf.http.bean.req;

/**
 * Where a student's homework lives when it is not the page's own task: its classroom, desktop and
 * task (sent with the teacher's correct, grade, mark and comment requests).
 */
public class CloudBeanReqExtras {
    /**
     * Fields never set stay null.
     */
    private String classroomId;
    private String desktopId;
    private String taskId;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
