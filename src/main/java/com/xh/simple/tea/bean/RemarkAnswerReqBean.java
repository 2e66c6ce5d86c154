/*
 * Request for one page of marked answers. All values are set in the single constructor and never
 * changed, since there are no setters. SimpleTeaReqManager.queryRemarkStudentAnswers sends it.
 */
package com.xh.simple.tea.bean;

/**
 * 查询一页被标注的学生答案
 */
public class RemarkAnswerReqBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int teacherId;
    private int userId;
    private int page;
    private int size;
    private int sort;

    public RemarkAnswerReqBean(String classroomId, String desktopId, String taskId, int teacherId, int userId, int page, int size, int sort) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.teacherId = teacherId;
        this.userId = userId;
        this.page = page;
        this.size = size;
        this.sort = sort;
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

    @Override
    public String toString() {
        // Logs only task, page, size and sort, leaving the classroom, desktop, teacher and user
        // ids out of the log line.
        return "RemarkAnswerReqBean{taskId='" + taskId + "', page=" + page + ", size=" + size + ", sort=" + sort + '}';
    }
}
