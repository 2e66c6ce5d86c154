/*
 * Outer layer of the not-submitted answer; its only content is the nested data object.
 */
package com.xh.responsebean;

/**
 * 未提交作答的学生
 */
public class UnCompletedStudentResponseData {

    private UnCompletedStudentResponseChildData data;

    public UnCompletedStudentResponseChildData getData() {
        return data;
    }
}
