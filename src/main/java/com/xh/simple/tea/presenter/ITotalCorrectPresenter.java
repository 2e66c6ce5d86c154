/*
 * Presenter contract of the total-correct screen. Most server actions pair a starter with result
 * callbacks, such as startTotalModify with startTotalModifySuccess and startTotalModifyFailed. All
 * answers and marked answers each page through a first-page and a next-page query, and the success
 * callback carries the page number with its list. Other members open dialogs or take views from
 * the screen, such as the progress bar for sendAllReply.
 */
package com.xh.simple.tea.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 总批页的 presenter
 */
public interface ITotalCorrectPresenter {
    void initIntent(Intent intent);
    void intStudentListDialog();
    void startSingleCorrectActivity(boolean isStudentListDialog, int currentStuId);
    /**
     * Overload of the line above, taking an int id and an index flag instead of a dialog flag and
     * student id.
     */
    void startSingleCorrectActivity(int aid, boolean isCurrentIndex);
    void queryFirstPageStudentAnswerList();
    void queryNextPageStudentAnswerList();
    void queryOnePageStudentAnswerListSuccess(int page, List<SimpleStuAnswersBean> list);
    void queryOnePageStudentAnswerListFailed();
    void queryFirstPageRemarkStudentAnswerList();
    void queryNextPageRemarkStudentAnswerList();
    void queryOnePageRemarkStudentAnswerListSuccess(int page, List<SimpleStuAnswersBean> list);
    void queryOnePageRemarkStudentAnswerListFailed(int errorCode, String msg);
    void showChoicePopupDialog(TextView tvListType);
    void showMorePopDialog(View view, Point point, boolean isFilterTypeAllAnswer);
    void setLookAnswerListPermissionSuccess(boolean lookAnswerListPermission);
    void setLookAnswerListPermissionFailed(int errorCode, String msg);
    void sendAllReply(ProgressBar progressBar);
    void sendAllReplySuccessCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList, TeacherReplyReqBean reqBean);
    void sendAllReplyFailedCallBack(int errorCode, String msg);
    void openForcedSubmit(boolean startModify, boolean needSendNotification);
    void closeFinalScore();
    /**
     * isOpen tells which way the final-score switch went, since opening and closing share these
     * callbacks.
     */
    void doFinalScoreSuccessCallBack(boolean isOpen, List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList);
    void doFinalScoreFailedCallBack(boolean isOpen, int errorCode, String msg);
    void startTotalModify(boolean needForceIn);
    void startTotalModifySuccess(CommonResBean resBean);
    void startTotalModifyFailed(int errorCode, String msg);
    void onMsgEvent(String id, Object object);
    String getDeskTopId();
    void queryStudentLikeDetailSuccess(String title, ArrayList<Integer> data);
    void queryStudentLikeDetailFail(int errorCode, String msg);
}
