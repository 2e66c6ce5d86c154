/*
 * Pairs a task id with a student id and a TeacherReplyReqBean.ReplyListBean reply entry. Beyond
 * its accessors it only adds a toString that prints the two own fields and the three base fields.
 */
package com.xh.comm.bean.channel;

import com.xh.tea.bean.req.TeacherReplyReqBean;

public class CorrectedAnswerChannelBean extends BaseChannelBean {
    private int stuId;
    private TeacherReplyReqBean.ReplyListBean replyListBean;

    public CorrectedAnswerChannelBean(String taskId, int stuId, TeacherReplyReqBean.ReplyListBean replyListBean) {
        // The base flags keep their default false.
        super(taskId);
        this.stuId = stuId;
        this.replyListBean = replyListBean;
    }

    public TeacherReplyReqBean.ReplyListBean getReplyListBean() {
        return replyListBean;
    }

    public void setReplyListBean(TeacherReplyReqBean.ReplyListBean replyListBean) {
        this.replyListBean = replyListBean;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        // The raw taskId field is printed, so a null id shows as "null" rather than the empty
        // string getTaskId would return.
        return "CorrectedAnswerChannelBean{" +
                "stuId=" + stuId +
                ", replyListBean=" + replyListBean +
                ", taskId='" + taskId + '\'' +
                ", isSynMaterial=" + isSynMaterial +
                ", isDraft=" + isDraft +
                '}';
    }
}
