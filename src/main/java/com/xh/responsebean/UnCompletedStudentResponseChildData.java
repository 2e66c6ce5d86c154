/*
 * Holds the ids of students who have not submitted and the class total; with 30 in totalNumber and
 * 4 ids, 26 have submitted.
 */
package com.xh.responsebean;

import java.util.ArrayList;

/**
 * 未提交学生的 id 与课堂学生总数
 */
public class UnCompletedStudentResponseChildData {

    private ArrayList<Integer> userIds;
    private int totalNumber;

    public ArrayList<Integer> getUserIds() {
        return userIds;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
