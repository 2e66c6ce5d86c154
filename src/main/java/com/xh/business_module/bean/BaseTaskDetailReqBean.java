/*
 * Request body for a task's detail, identified by task, user, desktop and classroom; the second
 * constructor adds the student's sign-in data. Only the identifying fields have getters. toString
 * prints those plus the user name and leaves out the sign-in image addresses.
 */
package com.xh.business_module.bean;

/**
 * 任务详情请求：任务、用户、桌面、课堂；学生签到时另带签到信息（作为请求体发送）。
 */
public class BaseTaskDetailReqBean {

    private String taskId;
    private int userId;
    private String desktopId;
    private String classroomId;
    private int volumeQuality;
    private String signUrl;
    private String signThumbnailUrl;
    private String userName;
    private String userType;
    private String userClassName;

    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
    }

    /**
     * 学生签到：注意课堂 id 在桌面 id 之前
     */
    public BaseTaskDetailReqBean(String taskId, int userId, String classroomId, String desktopId, int volumeQuality,
                                 String signUrl, String signThumbnailUrl, String userName, String userType, String userClassName) {
        // Arguments are passed in the first constructor's order (desktopId, then classroomId), so
        // each value lands in its own field even though this constructor takes classroomId first;
        // swapping them here would mix up the two ids.
        this(taskId, userId, desktopId, classroomId);
        this.volumeQuality = volumeQuality;
        this.signUrl = signUrl;
        this.signThumbnailUrl = signThumbnailUrl;
        this.userName = userName;
        this.userType = userType;
        this.userClassName = userClassName;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    @Override
    public String toString() {
        return "BaseTaskDetailReqBean{taskId='" + taskId + "', userId=" + userId + ", desktopId='" + desktopId
                + "', classroomId='" + classroomId + "', userName='" + userName + "'}";
    }
}
