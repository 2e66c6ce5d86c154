package com.xh.comm.bean;

import java.util.List;

/**
 * Sent with "action_reply_file_all_download_success": the task and the students whose reply files
 * are downloaded (null for all).
 */
public class DownloadReplyFileSuccessBean {
    private String taskId;
    /**
     * Null stands for all students, so readers must check before iterating.
     */
    private List<Integer> stuIds;

    public DownloadReplyFileSuccessBean(String taskId, List<Integer> stuIds) {
        this.taskId = taskId;
        this.stuIds = stuIds;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<Integer> getStuIds() {
        return stuIds;
    }
}
