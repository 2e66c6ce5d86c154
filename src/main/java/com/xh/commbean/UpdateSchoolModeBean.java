/*
 * Read-only notice that names a classroom, by string id and by int server id, and says whether it
 * is now in school mode.
 */
package com.xh.commbean;

/**
 * 课堂切换校内（盒子）/校外模式的通知
 */
public class UpdateSchoolModeBean {

    private String classroomId;
    private int serverClassId;
    private boolean schoolMode;

    public String getClassroomId() {
        return classroomId;
    }

    public int getServerClassId() {
        return serverClassId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }
}
