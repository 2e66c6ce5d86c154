/*
 * Presenter contract for peer correction: fetch the next answer to correct, with success and fail
 * callbacks, toggle the remark, record a local score with the marked indexes, and handle messages.
 */
package com.xh.simple.stu.presenter;

import android.content.Intent;
import android.view.View;

import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

/**
 * 学生互批页的 presenter
 */
public interface IStudentCorrectPresenter {
    void initIntent(Intent intent);
    void correctingGetNextSuccessCallBack(CorrectingGetNextResBean bean, List<TeacherReplyReqBean.ReplyListBean> replyList);
    void correctingGetNextFailedCallBack(int code, String requestPath);
    void getNextStuAnswer();
    void changeAnswerRemark();
    void updateLocalAnswerReply(View view, int score, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesList);
    void onMsgEvent(String action, Object msgEvent);
}
