/*
 * Response of an answer-card query: a code, a message, and the card with its id, numbering setting
 * and topic list. All values are read through getters only.
 */
package com.xh.stu.answer;

import com.xh.answersheet.http.bean.shared.AnswerCard;

import java.util.List;

/**
 * 查询答题卡的返回
 */
public class AnswerCardResBean {
    private int code;
    private String msg;
    private Card data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Card getData() {
        return data;
    }

    /**
     * 答题卡，numberSet 是题号的编排方式
     */
    public static class Card {
        private String answerCardId;
        private int numberSet;
        /**
         * Topics use the answer-sheet module's AnswerCard.Topic type rather than a type of their
         * own.
         */
        private List<AnswerCard.Topic> topics;

        public String getAnswerCardId() {
            return answerCardId;
        }

        public int getNumberSet() {
            return numberSet;
        }

        public List<AnswerCard.Topic> getTopics() {
            return topics;
        }
    }
}
