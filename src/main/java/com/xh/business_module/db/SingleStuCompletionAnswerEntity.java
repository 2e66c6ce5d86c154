/*
 * Holds a fill-in task result: the answer list plus the correction flag, total points, ranking and
 * a total count, all read-only. answers stays null until it is filled.
 */
package com.xh.business_module.db;

import java.util.List;

/**
 * One student's answers and result on a fill-in task.
 */
public class SingleStuCompletionAnswerEntity {
    private List<CompletionStuAnswerEntity> answers;
    private int isCorrected;
    private int totalPoints;
    private int ranking;
    private int totalCount;

    public List<CompletionStuAnswerEntity> getAnswers() {
        return answers;
    }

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
