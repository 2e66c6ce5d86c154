package com.xh.answersheet.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A student's handed-in answer card, marked by the backend.
 */
public class StuAnswerCardResBean {
    private int code;
    private String msg;
    private StuAnswerCardInfoBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public StuAnswerCardInfoBean getData() {
        return data;
    }

    public static class StuAnswerCardInfoBean {
        public String answerCardId;
        public String stuName;
        public float score;
        public float totalScore;
        public List<StuTopicBean> answers;
    }

    /**
     * One answered topic; right is null for a fill-in topic the teacher has not marked.
     */
    public static class StuTopicBean implements MultiItemEntity {
        public String num;
        public int type;
        public String answer;
        public String rightAnswer;
        /**
         * Boxed so null can mean unmarked; check it before unboxing.
         */
        public Boolean right;
        public float score;

        @Override
        public int getItemType() {
            // The topic type doubles as the adapter's item view type.
            return type;
        }
    }
}
