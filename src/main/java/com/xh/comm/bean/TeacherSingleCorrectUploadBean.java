/*
 * Plain holder, not Parcelable, pairing an integer nextTag with a list of
 * TeacherReplyReqBean.ReplyListBean entries.
 */
package com.xh.comm.bean;

import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

public class TeacherSingleCorrectUploadBean {

    private int nextTag;
    /**
     * The constructor and setter store the list reference as given, so later changes to the
     * caller's list show through here.
     */
    private List<TeacherReplyReqBean.ReplyListBean> successReplyListBeanList;

    public TeacherSingleCorrectUploadBean(int nextTag, List<TeacherReplyReqBean.ReplyListBean> successReplyListBeanList) {
        this.nextTag = nextTag;
        this.successReplyListBeanList = successReplyListBeanList;
    }

    public int getNextTag() {
        return nextTag;
    }

    public void setNextTag(int nextTag) {
        this.nextTag = nextTag;
    }

    public List<TeacherReplyReqBean.ReplyListBean> getSuccessReplyListBeanList() {
        return successReplyListBeanList;
    }

    public void setSuccessReplyListBeanList(List<TeacherReplyReqBean.ReplyListBean> successReplyListBeanList) {
        this.successReplyListBeanList = successReplyListBeanList;
    }

}
