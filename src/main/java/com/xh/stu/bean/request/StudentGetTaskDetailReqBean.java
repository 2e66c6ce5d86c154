/*
 * Parameters for fetching a task's details with one page of student answers. The task id, paging
 * and sort values come from the caller. The student, classroom and desk ids are read from the
 * shared classroom config.
 */
package com.xh.stu.bean.request;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * 学生获取简答任务详情(带一页学生答案)
 */
public class StudentGetTaskDetailReqBean {
    private String taskId;
    private int page;
    private int size;
    private int sort;
    private int studentId;
    private String classroomId;
    private String desktopId;

    /**
     * The config ids are captured once here, so a bean built before switching classroom keeps the
     * old ids.
     */
    public StudentGetTaskDetailReqBean(String taskId, int page, int size, int sort) {
        this.taskId = taskId;
        this.page = page;
        this.size = size;
        this.sort = sort;
        this.studentId = StudentClassRoomConfig.getInstance().getStudentId();
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPage() {
        return page;
    }

    public int getSort() {
        return sort;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    /**
     * Logs only the caller-supplied values, not the ids taken from config.
     */
    @Override
    public String toString() {
        return "StudentGetTaskDetailReqBean{taskId='" + taskId + "', page=" + page + ", size=" + size + ", sort=" + sort + '}';
    }
}
