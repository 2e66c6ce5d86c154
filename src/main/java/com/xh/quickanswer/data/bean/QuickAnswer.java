/*
 * Carries one quick answer's id, its desktop id and the answers received for it.
 * QuickAnswerViewModel fills it from the socket and from the message and detail responses.
 */
package com.xh.quickanswer.data.bean;

import java.util.List;

/**
 * A quick answer the teacher opened on a desktop: the short text answers the students sent, oldest
 * first.
 */
public class QuickAnswer {
    private String quickAnswerId;
    private String deskTopId;
    /**
     * Null until sendQuick first succeeds or getQuick loads it; sendQuick appends one entry, and
     * getQuick replaces the whole list.
     */
    private List<AnswerMsg> answerMsgList;

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public List<AnswerMsg> getAnswerMsgList() {
        return answerMsgList;
    }

    public void setAnswerMsgList(List<AnswerMsg> answerMsgList) {
        this.answerMsgList = answerMsgList;
    }

    /** One student's answer. */
    public static class AnswerMsg {
        /**
         * Filled by Gson from the server's data object, which maps JSON keys onto these field
         * names. Renaming a field therefore stops its value from being read.
         */
        private long userId;
        private String userName;
        private String msg;
        private long createTime;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
