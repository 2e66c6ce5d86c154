package com.xh.business_module.db;

/**
 * One url of an answer page: the answer, the teacher reply on it and where the reply was downloaded;
 * localReply is a reply made here and not sent yet (its file and time).
 */
public class SimpleAnswerUrlBean {
    /**
     * answer and textAnswer have getters only and are not changed here. All these fields sit
     * inside the answers column of SimpleAnswerInfoBean, so a rename reaches stored rows.
     */
    private String answer;
    private String textAnswer;
    private String reply;
    private String downloadReply;
    /**
     * Set localReply and localReplyTime together; the time belongs to that local reply.
     */
    private String localReply;
    private long localReplyTime;

    public String getAnswer() {
        return answer;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public String getReply() {
        return reply;
    }

    public String getDownloadReply() {
        return downloadReply;
    }

    public void setDownloadReply(String downloadReply) {
        this.downloadReply = downloadReply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getLocalReply() {
        return localReply;
    }

    public void setLocalReply(String localReply) {
        this.localReply = localReply;
    }

    public long getLocalReplyTime() {
        return localReplyTime;
    }

    public void setLocalReplyTime(long localReplyTime) {
        this.localReplyTime = localReplyTime;
    }
}
