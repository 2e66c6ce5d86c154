package com.xh.common.bean;

/**
 * A student's "task handed in" note to the teacher (socket type 115).
 */
public class NewUploadStuBean {
    /**
     * No getters; the fields are only read when the object is serialized.
     */
    private String taskId;
    private int studentId;

    public NewUploadStuBean(String taskId, int studentId) {
        this.taskId = taskId;
        this.studentId = studentId;
    }
}
