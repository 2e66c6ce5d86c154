/*
 * Holds the feedback form's questions. The only thing that changes after creation is a problem's
 * checked flag, which records the user's tick.
 */
package com.xh.feedback.bean;

import java.util.List;

/**
 * The feedback form's questions: one single-choice question (how the class went) and the
 * problems to tick.
 */
public class FeedBackConfigBean {
    private List<String> choiceQuestions;
    private List<SingleQuestionsBean> singleQuestions;

    public List<String> getChoiceQuestions() {
        return choiceQuestions;
    }

    public List<SingleQuestionsBean> getSingleQuestions() {
        return singleQuestions;
    }

    public static class SingleQuestionsBean {
        private int singleId;
        private String desc;
        /**
         * Starts as false; setCheck stores the tick on this item itself.
         */
        private boolean check;

        public int getSingleId() {
            return singleId;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
