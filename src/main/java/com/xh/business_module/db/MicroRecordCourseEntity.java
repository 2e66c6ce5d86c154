/*
 * Keeps each recorded micro course of a task as a greenDAO row holding the course and thumbnail
 * paths and urls. Upload state has no column of its own: isUploaded derives it from microRecordId.
 * compareTo orders the courses of a task by index, so a list of them can be sorted.
 */
package com.xh.business_module.db;

import android.text.TextUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A micro course recorded on a task; uploaded once the server gave it a micro record id.
 */
@Entity
public class MicroRecordCourseEntity implements Comparable<MicroRecordCourseEntity> {
    /**
     * Null on insert so the database assigns it; several rows may share one taskId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String taskId;
    private int index;
    private String microRecordId;
    private String coursePath;
    private String courseUrl;
    private String thumbnailPath;
    private String thumbnailUrl;
    private long duration;

    public MicroRecordCourseEntity(Long id, String taskId, int index, String microRecordId, String coursePath, String courseUrl, String thumbnailPath, String thumbnailUrl, long duration) {
        this.id = id;
        this.taskId = taskId;
        this.index = index;
        this.microRecordId = microRecordId;
        this.coursePath = coursePath;
        this.courseUrl = courseUrl;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
    }

    public MicroRecordCourseEntity() {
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

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMicroRecordId() {
        return this.microRecordId;
    }

    public void setMicroRecordId(String microRecordId) {
        this.microRecordId = microRecordId;
    }

    public String getCoursePath() {
        return this.coursePath;
    }

    public void setCoursePath(String coursePath) {
        this.coursePath = coursePath;
    }

    public String getCourseUrl() {
        return this.courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Treats null and an empty string alike as not uploaded: "" gives false, while any non-empty
     * id gives true.
     */
    public boolean isUploaded() {
        return !TextUtils.isEmpty(microRecordId);
    }

    @Override
    public int compareTo(MicroRecordCourseEntity o) {
        // Sorts in ascending order of index. Integer.compare avoids the overflow a subtraction
        // would hit, such as Integer.MIN_VALUE against 1. Rows with equal index compare as 0, so a
        // stable sort keeps their order.
        return Integer.compare(index, o.index);
    }
}
