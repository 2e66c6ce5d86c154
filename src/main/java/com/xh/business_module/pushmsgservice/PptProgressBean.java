/*
 * Carries one resource download's task data and result between two places. StartServiceHelper
 * fills the bean and parks it in the memory cache. ResourceDownloadIntentService takes it out,
 * downloads the resource, sets status and possibly resourceType, then may send it on as the
 * progress message. The fields are plain, with getters and setters and no checks, and any field
 * left unset keeps its Java default (null, 0, false or 0f).
 */
package com.xh.business_module.pushmsgservice;

import com.xh.commbean.RecordSoundSyncBean;

/**
 * 资源下载服务的进度（status 4 下载成功）；同步任务带着老师同步区域的宽高和比例，录音同步带着录音同步数据
 */
public class PptProgressBean {
    private String taskId;
    private String deskTopId;
    private String subTaskId;
    private int taskStatus;
    private String resourceId;
    /**
     * Zero means no type was given; in that case the download service reads the type from the
     * stored resource record after the download completes.
     */
    private int resourceType;
    private String wordsGroupId;
    /**
     * Stays 0 until ResourceDownloadIntentService sets it to 4, just before the bean may be sent.
     */
    private int status;
    private boolean sync;
    /**
     * Overwritten by StartServiceHelper.startDownLoadPptService(bean, autoSyn, notify) each time
     * that method starts the service.
     */
    private boolean autoSyn;
    /**
     * Width, height and scale of the teacher's sync area. syncBean copies in the width and height;
     * only the words-group overload sets teaScaleSize, which stays 0f on every other path.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScaleSize;
    private int timeLength;
    /**
     * Set only on the sync audio path; null for every other download.
     */
    private RecordSoundSyncBean recordSoundSyncBean;

    public String getTaskId() {
        return taskId;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isAutoSyn() {
        return autoSyn;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public RecordSoundSyncBean getRecordSoundSyncBean() {
        return recordSoundSyncBean;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setAutoSyn(boolean autoSyn) {
        this.autoSyn = autoSyn;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setRecordSoundSyncBean(RecordSoundSyncBean recordSoundSyncBean) {
        this.recordSoundSyncBean = recordSoundSyncBean;
    }
}
