/*
 * Keeps a student's cloud-bean strokes as one greenDAO row keyed by taskId, so a task holds at
 * most one saved value. Writing again for the same task with a replacing insert overwrites the old
 * stuStokes, which is stored as text exactly as given.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A student's strokes on a cloud-bean task.
 */
@Entity
public class CloudBeanDetailEntity {
    @Id
    private String taskId;
    private String stuStokes;

    public CloudBeanDetailEntity(String taskId, String stuStokes) {
        this.taskId = taskId;
        this.stuStokes = stuStokes;
    }

    public CloudBeanDetailEntity() {
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStuStokes() {
        return this.stuStokes;
    }

    public void setStuStokes(String stuStokes) {
        this.stuStokes = stuStokes;
    }
}
