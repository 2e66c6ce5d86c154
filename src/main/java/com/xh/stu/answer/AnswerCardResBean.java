package com.xh.stu.answer;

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
        private int numberSet;

        public int getNumberSet() {
            return numberSet;
        }
    }
}
