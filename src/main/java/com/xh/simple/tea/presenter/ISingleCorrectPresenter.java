/*
 * Presenter contract of the single-correct screen. It starts queries and modify requests, then
 * receives their outcomes through paired methods such as querySingleStudentAnswerSuccess and
 * querySingleStudentAnswerFail, or startSingleModifySuccess and startModifyFailedCallBack. Other
 * members take views from the screen for popups and for saving thumbnails.
 */
package com.xh.simple.tea.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

/**
 * 单批页的 presenter
 */
public interface ISingleCorrectPresenter {
    void querySingleStudentAnswer(int nextTag);
    void querySingleStudentAnswerSuccess(int type, int stuId);
    void querySingleStudentAnswerFail(int code, String msg);
    void inviteOrCancelStudentCorrect();
    void initIntent(Intent intent);
    void jumpIntoSynActivity();
    void onMsgEvent(String action, Object msgObject);
    int getStuId();
    void saveThumbnailPath(boolean willUpload, int nextTag, View shortAnswerBoardView, int currentPage, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeanList);
    void deleteLastLocalReply();
    boolean isHandWriting();
    void startSingleModifySuccess(CommonResBean commonResBean);
    void startModifyFailedCallBack(int code, String msg);
    void showMorePopDialog(View anchorView, Point mLittleWareXy);
    void startSingleModify();
}
