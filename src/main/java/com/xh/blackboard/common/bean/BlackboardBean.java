/*
 * A mutable record of one page that callers fill in through setters as the page is fetched, drawn
 * and saved. Nothing in it validates or links the fields. The strokes can be held in up to three
 * places at once (text, local file, url), and the save methods in SimpleBoardViewModel set
 * strokePath and thumbPath to the files they write.
 */
package com.xh.blackboard.common.bean;

/**
 * One blackboard page: its size on the teacher's screen (three screens tall), its strokes (inline,
 * in a local file or at a url) and thumbnail, and whether it changed since the last upload.
 */
public class BlackboardBean {
    private String id;
    private String classroomId;
    private int teaWidth;
    private int teaHeight;
    private String thumbUrl;
    private String thumbPath;
    /**
     * Remote copy of the strokes. It is only downloaded, to paint/<id>.stroke, when neither
     * strokeStr nor strokePath is set.
     */
    private String strokeUrl;
    private String strokePath;
    /**
     * Stroke text held in memory, which DownStrokeTask fills from the downloaded file. An empty
     * value with no path or url is treated as a blank page.
     */
    private String strokeStr;
    private long createTime;
    private long updateTime;
    /**
     * Set by callers when the page differs from what was last uploaded; nothing in this class
     * changes it.
     */
    private boolean changed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getStrokeUrl() {
        return strokeUrl;
    }

    public void setStrokeUrl(String strokeUrl) {
        this.strokeUrl = strokeUrl;
    }

    public String getStrokePath() {
        return strokePath;
    }

    public void setStrokePath(String strokePath) {
        this.strokePath = strokePath;
    }

    public String getStrokeStr() {
        return strokeStr;
    }

    public void setStrokeStr(String strokeStr) {
        this.strokeStr = strokeStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String toString() {
        // Leaves out classroomId, the thumbnail fields, the times and the stroke text, so a logged
        // page stays short.
        return getClass().getSimpleName() + "{id='" + id + "', teaWidth=" + teaWidth + ", teaHeight=" + teaHeight
                + ", strokeUrl='" + strokeUrl + "', strokePath='" + strokePath + "', changed=" + changed + '}';
    }
}
