/*
 * A mutable carrier with a getter and setter for each field. It does no checks and has no defaults
 * beyond Java's: null strings, 0 numbers and false flags.
 */
package com.xh.business_module.notemanager.bean;

/**
 * 恢复一页笔记的消息数据（recover_current_page_handwriting、update_current_page_handwriting）
 */
public class RecoverNoteCache {
    private String taskId;
    private int pageNo;
    /**
     * A second page number kept apart from pageNo; setting one does not change the other.
     */
    private int centerPageNo;
    /**
     * The page's handwriting data, passed along as a string.
     */
    private String handWrite;
    /**
     * A second flag kept apart from hasDraft; both must be set on their own.
     */
    private boolean draftStatus;
    private boolean hasDraft;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCenterPageNo() {
        return centerPageNo;
    }

    public void setCenterPageNo(int centerPageNo) {
        this.centerPageNo = centerPageNo;
    }

    public String getHandWrite() {
        return handWrite;
    }

    public void setHandWrite(String handWrite) {
        this.handWrite = handWrite;
    }

    public boolean isDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(boolean draftStatus) {
        this.draftStatus = draftStatus;
    }

    public boolean isHasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }
}
