/*
 * Records a downloaded task resource as a greenDAO row in the resourceinfo table keyed by
 * sourceId, so each sourceId has one row. A replacing insert with the same sourceId overwrites
 * taskId and the stored locations with the new values. type and appSubType are ints that read 0
 * when unset.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded task resource (PPT, PDF, video, audio, courseware) and where it lies locally.
 */
@Entity(nameInDb = "resourceinfo")
public class ResourceInfo {
    @Id
    private String sourceId;
    /**
     * Not a key: any number of rows can share one taskId, so a task's resources are found by
     * querying this column.
     */
    private String taskId;
    private int type;
    private int appSubType;
    /**
     * zipUrl, downloadFilePath and localPath are three separate locations; setting one does not
     * update the others, so callers keep them consistent.
     */
    private String zipUrl;
    private String downloadFilePath;
    private String localPath;

    public ResourceInfo(String sourceId, String taskId, int type, int appSubType, String zipUrl, String downloadFilePath, String localPath) {
        this.sourceId = sourceId;
        this.taskId = taskId;
        this.type = type;
        this.appSubType = appSubType;
        this.zipUrl = zipUrl;
        this.downloadFilePath = downloadFilePath;
        this.localPath = localPath;
    }

    public ResourceInfo() {
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppSubType() {
        return this.appSubType;
    }

    public void setAppSubType(int appSubType) {
        this.appSubType = appSubType;
    }

    public String getZipUrl() {
        return this.zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getDownloadFilePath() {
        return this.downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
