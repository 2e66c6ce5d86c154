/*
 * Splits the answer into two lists: page holds whole new TaskDetail records, and changeList holds
 * an operate code, id and task for each change to a known task.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;

/**
 * 新任务（page）与已有任务的变更（changeList）
 */
public class TaskDetailResponseDataBean {

    private ArrayList<TaskDetail> page;
    private ArrayList<TaskDetailOperResponseBean> changeList;

    public ArrayList<TaskDetail> getPage() {
        return page;
    }

    public ArrayList<TaskDetailOperResponseBean> getChangeList() {
        return changeList;
    }
}
