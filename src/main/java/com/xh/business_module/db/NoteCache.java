/*
 * Records each saved handwritten note page as a greenDAO row with a database-assigned id, pointing
 * at the page through localPath and serverPath. A page is identified by taskId, userId, pageNo and
 * noteFrom, but nothing makes that combination unique. Saving a page again therefore inserts a
 * second row unless the existing id is reused.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A handwritten note page saved locally, and whether it has been uploaded (uploadStatus 1).
 */
@Entity
public class NoteCache {
    @Id(autoincrement = true)
    private Long id;
    private String taskId;
    /**
     * A string here, while other entities keep userId as an int, so compare it as text, for
     * example "7" rather than 7.
     */
    private String userId;
    private int pageNo;
    private String noteFrom;
    private String localPath;
    private String serverPath;
    /**
     * Reads 0 when unset, so a new row counts as not uploaded until it is set to 1.
     */
    private int uploadStatus;

    public NoteCache(Long id, String taskId, String userId, int pageNo, String noteFrom, String localPath, String serverPath, int uploadStatus) {
        this.id = id;
        this.taskId = taskId;
        this.userId = userId;
        this.pageNo = pageNo;
        this.noteFrom = noteFrom;
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.uploadStatus = uploadStatus;
    }

    public NoteCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getNoteFrom() {
        return this.noteFrom;
    }

    public void setNoteFrom(String noteFrom) {
        this.noteFrom = noteFrom;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerPath() {
        return this.serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
