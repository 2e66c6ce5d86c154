package com.xh.pdf.http.bean.res;

/**
 * Socket message 1011010/1011011: a student's homework changed state in this task.
 */
public class CloudBeanStuStatusChangeMsg {
    /**
     * Names the task whose student changed state, to match against the task on screen.
     */
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
