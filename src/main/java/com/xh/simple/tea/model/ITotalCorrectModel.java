/*
 * Declares the void requests of the total-correct screen. They cover starting a modify, sending
 * replies, switching final scores and the answer-list permission, paging all or only marked
 * answers, and loading like details.
 */
package com.xh.simple.tea.model;

import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

/**
 * 总批页的请求
 */
public interface ITotalCorrectModel {
    void startTotalModify(StartModifyReqBean reqBean);
    void sendAllReply(TeacherReplyReqBean reqBean);
    void openOrCloseFinalScore(boolean open, BaseTeaReqBean reqBean);
    void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean reqBean);
    void queryOnePageStudentAnswerList(TeacherGetTotalAnswerListReqBean reqBean);
    void setLookAnswerListPermission(String taskId, int operateCode);
    /**
     * The liked student is passed as both an id and a name.
     */
    void queryStudentLikeDetail(String taskId, int byLikeStuId, String byLikeStuName);
}
