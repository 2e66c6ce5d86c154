/*
 * Pairs a task id with a list of its temporary file beans. The constructor stores the list
 * reference and the getter returns that same reference, so a change made through either holder is
 * seen by the other.
 */
package com.xh.comm.bean;

import java.util.ArrayList;

/**
 * Sent with "action_temp_strokes_file_all_upload_success": the task and its uploaded temporary
 * files.
 */
public class UploadTempStrokesFileBean {
    private String taskId;
    private ArrayList<SimpleUploadTempFileBean> tempStrokesBeanArrayList;

    public UploadTempStrokesFileBean(String taskId, ArrayList<SimpleUploadTempFileBean> tempStrokesBeanArrayList) {
        this.taskId = taskId;
        this.tempStrokesBeanArrayList = tempStrokesBeanArrayList;
    }

    public String getTaskId() {
        return taskId;
    }

    public ArrayList<SimpleUploadTempFileBean> getTempStrokesBeanArrayList() {
        return tempStrokesBeanArrayList;
    }
}
