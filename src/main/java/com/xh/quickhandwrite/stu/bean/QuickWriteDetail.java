package com.xh.quickhandwrite.stu.bean;

/**
 * One student's quick write in a list: who, its thumbnail, and the teacher's marks (selected,
 * starred, in a call).
 */
public class QuickWriteDetail {
    /**
     * There are no setters. The three marks are false unless the parsed data sets them.
     */
    private String studentName;
    private String thumbnailUrl;
    private boolean selected;
    private boolean marked;
    private boolean call;

    public String getStudentName() {
        return studentName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isCall() {
        return call;
    }
}
