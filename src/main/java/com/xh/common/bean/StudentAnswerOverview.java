package com.xh.common.bean;

import java.util.List;

/**
 * One page of a task's answer list: the answers, the student ids in rank order and the total.
 */
public class StudentAnswerOverview {
    private List<StudentAnswer> content;
    /**
     * Ids in rank order, the same kind as StudentAnswer.getStuId.
     */
    private List<Integer> rankList;
    private int totalElements;

    public List<StudentAnswer> getContent() {
        return content;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
