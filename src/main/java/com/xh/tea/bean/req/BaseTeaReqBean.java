/*
 * Builds the common body of the teacher's task requests, filling the user, desktop and classroom
 * from the ClassRoomConfig singleton when the object is constructed. Every constructor runs the
 * no-argument one first, so those three values are always taken from the config. A request built
 * once and sent later keeps the desktop of the pager position that was current at construction.
 * The task and the app credentials come from the chosen constructor, and subclasses reach the
 * protected fields directly.
 */
package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * The teacher's request about one task: the task with the teacher, desktop and classroom in class.
 */
public class BaseTeaReqBean {
    protected String taskId;
    protected int userId;
    protected String desktopId;
    protected String classroomId;
    private String appId;
    private String userToken;
    private String clientSign;
    private int clientType;

    public BaseTeaReqBean() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        userId = config.getUserId();
        // The desktop follows the pager page shown now; a request made before the user switches
        // pages keeps the old desktop.
        desktopId = config.getDesktopIdByViewPagerPosition();
        classroomId = config.getClassRoomId();
    }

    public BaseTeaReqBean(String taskId) {
        this();
        this.taskId = taskId;
    }

    /**
     * Leaves taskId null; this form is only for requests that carry the app credentials in place
     * of a task.
     */
    public BaseTeaReqBean(String appId, String userToken, String clientSign, int clientType) {
        this();
        this.appId = appId;
        this.userToken = userToken;
        this.clientSign = clientSign;
        this.clientType = clientType;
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
        // Prints only the four protected fields; the credential fields are not included.
        return "BaseTeaReqBean{taskId='" + taskId + "', userId=" + userId + ", desktopId='" + desktopId
                + "', classroomId='" + classroomId + "'}";
    }
}
