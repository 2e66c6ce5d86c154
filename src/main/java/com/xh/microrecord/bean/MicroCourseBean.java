/*
 * Plain mutable holder of one micro-lesson's fields, read and written through getters and setters
 * that do no checks.
 */
package com.xh.microrecord.bean;

/**
 * One micro-lesson of a task's list. status: 0 idle, 1 dimmed (another one busy), 2 being edited,
 * 3 recording, 4 playing, 5 stopped, 6 paused.
 */
public class MicroCourseBean {
    /**
     * A Long, so it may be null; unboxing it into a long would then throw.
     */
    private Long id;
    private int index;
    private long duration;
    private String path;
    private String url;
    private String thumbnail;
    /**
     * Meant to hold one of the codes listed above; setStatus accepts any int.
     */
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
