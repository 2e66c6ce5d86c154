/*
 * Holds a choice-task result as read: the correction flag, total points, the student's ranking and
 * a total count, all ints with getters only.
 */
package com.xh.business_module.db;

/**
 * One student's result on a choice task.
 */
public class SingleStuChoiceAnswerEntity {
    private int isCorrected;
    private int totalPoints;
    private int ranking;
    private int totalCount;

    public int getIsCorrected() {
        return isCorrected;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getRanking() {
        return ranking;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
