/*
 * Carries one student's handed-in quick write to the teacher side:
 * QuickWriteTeaManger.addSubmitNum reads its quick write id and student id to count hand-ins,
 * while the name and the two picture URLs ride along; there are no setters or constructor here.
 */
package com.xh.quickhandwrite.common;

/**
 * A student's quick write as it reaches the teacher.
 */
public class QuickWriteSubmitBean {
    private String quickWriteId;
    private long studentId;
    private String studentName;
    private String thumbnailUrl;
    private String msgUrl;

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public long getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMsgUrl() {
        return msgUrl;
    }
}
