/*
 * Holds one note page as it is filled from storage or sync and read by the page view, the download
 * task and the picture parser. Its uniqueTag names the page's files: the paint file, the picture
 * folder and the thumbnail.
 */
package com.xh.notestu.data.bean;

import java.util.List;

/**
 * One page of the student's notebook in a classroom: its strokes (a local file, and its url once
 * synced), thumbnail and pasted pictures. uniqueTag names the page on every device; index is its
 * place in the notebook. inEdit: a shape on the page is still being edited.
 */
public class NoteBean {
    private String uniqueTag;
    private String noteNetId;
    private long userId;
    private String classroomId;
    private int index;
    private long updateTime;
    /**
     * Set by DownloadNoteTask once the stroke file is saved; the page view restores its strokes
     * from this file only if the file exists.
     */
    private String paintPath;
    /**
     * A non-empty url makes DownloadNoteTask fetch the strokes into NoteConfig's paint path for
     * uniqueTag.
     */
    private String paintUrl;
    /**
     * Written by the page view after it saves a thumbnail named uniqueTag + ".thumb".
     */
    private String thumbPath;
    private String thumbUrl;
    /**
     * May be null; ParseImgUtil always sets a list, possibly empty, and the page view shows only
     * its first picture.
     */
    private List<NoteImgBean> noteImgBeanList;
    /**
     * Refreshed by the page view after every touch its handwriting view takes in.
     */
    private boolean inEdit;

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    public String getNoteNetId() {
        return noteNetId;
    }

    public void setNoteNetId(String noteNetId) {
        this.noteNetId = noteNetId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<NoteImgBean> getNoteImgBeanList() {
        return noteImgBeanList;
    }

    public void setNoteImgBeanList(List<NoteImgBean> noteImgBeanList) {
        this.noteImgBeanList = noteImgBeanList;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    @Override
    public String toString() {
        // Leaves out the ids, the thumbnail and the pictures.
        return "NoteBean{uniqueTag='" + uniqueTag + "', index=" + index + ", updateTime=" + updateTime
                + ", paintPath='" + paintPath + "', paintUrl='" + paintUrl + "'}";
    }
}
