package com.xh.answersheet.http.bean.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer card as the backend keeps it: the task it belongs to and its topics, each with the
 * teacher's answer and score.
 */
public class AnswerCard {
    private String answerCardId;
    private String taskId;
    /**
     * Same meaning as AnswerCardConfig's numberSet: 0 numbers through the whole card.
     */
    private int numberSet;
    /**
     * Starts empty, so a new card has a list to add topics to.
     */
    private List<Topic> topics = new ArrayList<>();

    public String getAnswerCardId() {
        return answerCardId;
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    /**
     * One topic: type 1 single choice, 10 multiple choice, 3 true/false, 7 fill-in; the answer is
     * the option letters ("AC"), "T"/"F", or the text.
     */
    public static class Topic {
        public String num;
        public int type;
        public int optionCount;
        public String answer;
        /**
         * Starts at 1 and stays so when no score is set.
         */
        public float score = 1;
    }
}
