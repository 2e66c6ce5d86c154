/*
 * Keeps courseware play records as greenDAO rows with a database-assigned id, one row per insert,
 * found by classroomId, desktopId, taskId and userId. Nothing here enforces one row per task, so
 * inserting the same task twice leaves two rows.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Courseware play progress waiting to be reported.
 */
@Entity
public class CwpPlayTimeDbBean {
    /**
     * Leave it null on insert so the database assigns the next id; a single row is deleted or
     * updated by this id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String classroomId;
    private String desktopId;
    private String taskId;
    /**
     * An int, unlike the string ids beside it; an unset value reads 0.
     */
    private int userId;

    public CwpPlayTimeDbBean(Long id, String classroomId, String desktopId, String taskId, int userId) {
        this.id = id;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.userId = userId;
    }

    public CwpPlayTimeDbBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
