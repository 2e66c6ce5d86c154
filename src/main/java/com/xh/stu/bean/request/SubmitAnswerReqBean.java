/*
 * Request body for submitting a student's answers to a task: the common fields of BaseStuReqBean
 * plus the answer list, time spent and a self-comment value. It is Parcelable, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order: super fields, then the
 * list, then costTime, then selfComment. Each StuAnswer holds one question's answer, and its
 * getters turn null strings into empty ones.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitAnswerReqBean extends BaseStuReqBean {

    private List<StuAnswer> answers;
    private int costTime;
    private int selfComment;


    public SubmitAnswerReqBean(String taskId, List<StuAnswer> answers, int costTime, int selfComment) {
        super(taskId);
        this.answers = answers;
        this.costTime = costTime;
        this.selfComment = selfComment;
    }

    public List<StuAnswer> getAnswers() {
        // A null list yields a fresh empty list, so items added to the returned list are not
        // stored in the bean.
        if (answers == null) {
            return new ArrayList<>();
        }
        return answers;
    }

    public void setAnswers(List<StuAnswer> answers) {
        this.answers = answers;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public int getSelfComment() {
        return selfComment;
    }

    public void setSelfComment(int selfComment) {
        this.selfComment = selfComment;
    }

    @Override
    public String toString() {
        return "SubmitAnswerReqBean{" +
                ", answers=" + answers +
                ", costTime=" + costTime +
                ", selfComment=" + selfComment +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }

    /**
     * Serializable so that Parcel.writeList can write each element through its Serializable
     * fallback.
     */
    public static class StuAnswer implements Serializable {
        private String answer;
        private int index;
        private String reply;
        private String textAnswer;
        /**
         * Not set by the constructor or included in toString.
         */
        private String wkJson;

        public StuAnswer(String answer, int index, String reply, String textAnswer) {
            this.answer = answer;
            this.index = index;
            this.reply = reply;
            this.textAnswer = textAnswer;

        }

        /**
         * Getters return "" instead of null so callers need no null checks.
         */
        public String getAnswer() {
            return answer == null ? "" : answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getReply() {
            return reply == null ? "" : reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTextAnswer() {
            return textAnswer == null ? "" : textAnswer;
        }

        public void setTextAnswer(String textAnswer) {
            this.textAnswer = textAnswer;
        }


        @Override
        public String toString() {
            return "StuAnswer{" +
                    "answer='" + answer + '\'' +
                    ", index=" + index +
                    ", reply='" + reply + '\'' +
                    ", textAnswer='" + textAnswer + '\'' +
                    '}';
        }

    }

    @Override
    public int describeContents() {
        // Zero: nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or the fields
        // read back shifted.
        super.writeToParcel(dest, flags);
        dest.writeList(this.answers);
        dest.writeInt(this.costTime);
        dest.writeInt(this.selfComment);
    }

    protected SubmitAnswerReqBean(Parcel in) {
        super(in);
        // readList appends into an existing list, so one is created first; StuAnswer's class
        // loader is used to deserialize the elements.
        this.answers = new ArrayList<StuAnswer>();
        in.readList(this.answers, StuAnswer.class.getClassLoader());
        this.costTime = in.readInt();
        this.selfComment = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds beans through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SubmitAnswerReqBean> CREATOR = new Parcelable.Creator<SubmitAnswerReqBean>() {
        @Override
        public SubmitAnswerReqBean createFromParcel(Parcel source) {
            return new SubmitAnswerReqBean(source);
        }

        @Override
        public SubmitAnswerReqBean[] newArray(int size) {
            return new SubmitAnswerReqBean[size];
        }
    };
}
