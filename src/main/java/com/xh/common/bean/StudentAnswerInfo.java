package com.xh.common.bean;

/**
 * A student row of a teacher's list.
 */
public class StudentAnswerInfo {
    private String stuName;
    /**
     * A long here, while StudentAnswer keeps stuId as an int.
     */
    private long stuUserId;
    private String letters;

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    /**
     * The name's pinyin initials, for searching.
     */
    public String getLetters() {
        // Null when nothing set it; no default is filled in.
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
