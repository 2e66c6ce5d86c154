/*
 * Names a task in the teacher's classroom and on the current desktop. Both are read once from the
 * ClassRoomConfig singleton in the constructor and are not refreshed later. Unlike BaseTeaReqBean,
 * it has no user id and no other constructor.
 */
package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * A task of the teacher's classroom and current desktop, for requests that put them in the path.
 */
public class BaseTeacherReqBean {
    private String taskId;
    private String desktopId;
    private String classroomId;

    public BaseTeacherReqBean(String taskId) {
        this.taskId = taskId;
        // Read at construction, so the desktop is the one whose pager page was showing when the
        // request was made.
        this.desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        this.classroomId = ClassRoomConfig.getInstance().getClassRoomId();
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    @Override
    public String toString() {
        return "BaseTeacherReqBean{taskId='" + taskId + "', desktopId='" + desktopId + "', classroomId='" + classroomId + "'}";
    }
}
