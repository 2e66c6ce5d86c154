/*
 * Everything the whole-class correction screen lets its presenter change. This covers the student
 * answer list, which can be initialised, cleared, appended, updated per student, or shown empty
 * with states such as preparing or taking the final score. It also covers the separate remark
 * list, the send and submit buttons, score visibility, the self-comment chart, and received and
 * unreceived counts. The modify timer and the dialogs for likes, student lists and clearing data
 * are driven from here too. A refresh can replace the list outright or clear it first and append
 * pages; the remark list has its own refresh and failure flags.
 */
package com.xh.simple.tea.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 总批页
 */
public interface ITotalCorrectView {
    void setSendEnable(boolean isEnable);
    void initStudentAnswerList(List<SimpleStuAnswersBean> list, boolean scoreIsOpen);
    void sendAllReply();
    void setScoreIsOpen(boolean scoreIsOpen);
    void updateReceiveAndUnReceiveTextMsg(String receiveAndUnReceiveTextMsg);
    void showStudentLikeDetailDialog(String byLikeStuName, ArrayList<Integer> likeStuIdList);
    void setSearchStudentBtnVisibility(boolean visibility);
    void setSubmitTotalBtnVisibility(boolean visibility);
    void setSelfCommentChartViewData(boolean visibility, ArrayList<Integer> list, int unSelfNum);
    void setSlidingDrawerVisibility(boolean visibility);
    void setChoiceListTypeVisibility(boolean visible);
    void setMoreButtonVisibility(boolean visibility);
    void startModifySuccess(long localStartTime, int correctState);
    void initListAdapterHandWriting(boolean handWriting);
    void initMaterialButton(boolean modifiable, String taskId, int taskType, MaterialInfoEntity materialInfoEntity);
    void updateStudentAnswerInfo(int stuId, SimpleStuAnswersBean answerBean);
    void startModifyDelay();
    /**
     * The flag says whether the list being cleared is the modify list.
     */
    void clearAnswerList(boolean isModifyList);
    void addStudentAnswerList(List<SimpleStuAnswersBean> list);
    void addRemarkStudentAnswerList(boolean isRefresh, List<SimpleStuAnswersBean> list);
    void queryStudentAnswerFail(boolean isRefresh, boolean isRemark);
    void setBtnSubmitTotalEnable(boolean enable);
    void stopTimeClock(long usedTime, int correctState);
    void initTotalEmptyStudentAnswerList(boolean preparing, boolean takingFinalScore, long localStartTime, long usedTime, int openNum, int stuUnReceived);
    void initOtherEmptyStudentAnswerList(String unReceived);
    void showRemindClearDataDialog();
    void newStudentSubmitAnswer(int openNum);
    void showStudentListDialog(int type, String taskId, int workState);
}
