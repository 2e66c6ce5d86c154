/*
 * Holds the header of the whole-class marking list: the marking state, two clock values and two
 * count maps read through lookups that never fail. The submit-side getters read keys 1 and 0 of
 * submitMap, and the comment-side getters read keys 2, 1 and 0 of correctMap. A null map or a
 * missing key counts as 0, so a header built before any counts arrive shows zeros instead of
 * failing. For example, submitMap {1=30, 0=5} gives 30 submitted and 5 not submitted.
 */
package com.xh.tea.bean;

import java.util.Map;

/**
 * The whole-class marking list's header: the marking state, the clock and the counts. The maps
 * hold key 1 (done) and key 0 (not done); the correction map adds key 2 for a full comment.
 */
public class TotalCorrectAnswerHeadBean {
    private int correctState;
    private long currentTime;
    private long costTime;
    /**
     * Counts keyed by submit state, read only through getSubmitNum and getUnSubmitNum; it may be
     * null.
     */
    private Map<Integer, Integer> submitMap;
    /**
     * Counts keyed by comment level (2 full, 1 partial, 0 none); it may be null.
     */
    private Map<Integer, Integer> correctMap;

    public TotalCorrectAnswerHeadBean(int correctState, long currentTime, long costTime,
                                      Map<Integer, Integer> submitMap, Map<Integer, Integer> correctMap) {
        this.correctState = correctState;
        this.currentTime = currentTime;
        this.costTime = costTime;
        this.submitMap = submitMap;
        this.correctMap = correctMap;
    }

    /**
     * Shared by every count getter: a null map and an absent key both give 0, which also avoids
     * unboxing a null Integer.
     */
    private static int count(Map<Integer, Integer> map, int key) {
        Integer value = map == null ? null : map.get(key);
        return value == null ? 0 : value;
    }

    public int getCorrectState() {
        return correctState;
    }

    public void setCorrectState(int correctState) {
        this.correctState = correctState;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getSubmitNum() {
        return count(submitMap, 1);
    }

    public int getUnSubmitNum() {
        return count(submitMap, 0);
    }

    public int getAllComment() {
        return count(correctMap, 2);
    }

    public int getPartComment() {
        return count(correctMap, 1);
    }

    public int getNoneComment() {
        return count(correctMap, 0);
    }
}
