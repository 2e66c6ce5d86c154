/*
 * Names one blank (by topicIndex) of a fill-in task in a given classroom and desktop, with paging
 * and a content string. All of its values are passed in by the caller and only read back through
 * getters. Unlike the request classes built on ClassRoomConfig, it reads nothing from the
 * classroom config.
 */
package com.xh.tea.completion.bean.requestbean;

/**
 * One blank of a fill-in task in the teacher's classroom, and a page of its students or answers.
 */
public class CompletionDetailBean {
    private int teacherId;
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int topicIndex;
    private int page;
    private int size;
    private String content;

    public CompletionDetailBean(int teacherId, String classroomId, String desktopId, String taskId,
                                int topicIndex, int page, int size, String content) {
        this.teacherId = teacherId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.topicIndex = topicIndex;
        this.page = page;
        this.size = size;
        this.content = content;
    }

    public int getTeacherId() {
        return teacherId;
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

    public int getTopicIndex() {
        return topicIndex;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }
}
