/*
 * Pairs a task id with a MaterialInfoEntity. Both constructors leave the entity null until
 * setMaterialInfoEntity is called.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.business_module.db.MaterialInfoEntity;

public class SocketSendMaterialBean {

    private MaterialInfoEntity materialInfoEntity;
    private String taskId;

    public SocketSendMaterialBean() {
    }

    public SocketSendMaterialBean(String taskId) {
        this.taskId = taskId;
    }

    public MaterialInfoEntity getMaterialInfoEntity() {
        return materialInfoEntity;
    }

    public void setMaterialInfoEntity(MaterialInfoEntity materialInfoEntity) {
        this.materialInfoEntity = materialInfoEntity;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Prints only taskId, so the entity never shows up in logs.
     */
    @Override
    public String toString() {
        return "SocketSendMaterialBean{" +
                "taskId='" + taskId + '\'' +
                '}';
    }
}
