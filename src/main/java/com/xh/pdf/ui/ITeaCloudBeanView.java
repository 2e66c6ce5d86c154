/*
 * Declares what the teacher's cloud-bean presenter asks of its correction screen beyond the shared
 * PDF contract. The presenter pushes the current student's strokes, score, comments and timer into
 * it, and reads back the teacher's strokes and the student on screen. It reports the outcome of
 * each correction action through a success method that carries the answer bean and, where
 * relevant, the strokes or score. Visibility of the answer and correction controls and of the
 * scroll-lock layer is switched from here too.
 */
package com.xh.pdf.ui;

import com.xh.common.bean.StudentAnswerInfo;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.ui.impl.IPdfView;

import java.util.List;

/**
 * The teacher's cloud-bean (pdf homework) correction screen as its presenter drives it.
 */
public interface ITeaCloudBeanView extends IPdfView {

    boolean isReview();

    void initCloudBeanHandWritingView();

    void updateAlreadyForceHandIn();

    void hideAnswerContinue();

    void updateCommentStatus(boolean onComment);

    void setCorrectCommentList(List<CloudBeanCommentBean> comments);

    void showStudentListPop();

    void refreshTimeCount(String time);

    void hideCountTimeDrawableVisible();

    void updateRate(float rate);

    void updateTimeCountStatus(boolean switchOn);

    void onCommentStart(CloudBeanAnswerBean answerBean);

    void onCommentStop(CloudBeanAnswerBean answerBean);

    void onCommentFail();

    void increaseNewMsgCount();

    void setStuScale(float scale);

    void setTeaScale(float scale);

    /**
     * Read back by the presenter as a String, the type the stroke setters take.
     */
    String getTeaHandWritingViewFullStrokes();

    void showUncompletedStudentListDialog(List<StudentAnswerInfo> studentAnswerInfos);

    void onStuMarkSuccess(CloudBeanAnswerBean answerBean, boolean tag);

    void onContinueAnswerSuccess(CloudBeanAnswerBean answerBean, String strokes);

    void onPassAnswerSuccess(CloudBeanAnswerBean answerBean, String strokes);

    void onContinueModifySuccess(CloudBeanAnswerBean answerBean, String strokes);

    void onPassModifySuccess(CloudBeanAnswerBean answerBean, String strokes);

    void onGradeSuccess(CloudBeanAnswerBean answerBean, int score);

    void setStudentHandWritingStrokes(String strokes);

    void setTeacherHandWritingStrokes(String strokes);

    void clearStudentHandWritingStrokes();

    void clearTeaHandWritingStrokes();

    int getWidth();

    int getHeight();

    void showRateMessage(List<CloudBeanCommentBean> commentBeans);

    void setCommentItemClickEnable(boolean enable);

    void notifyTeaCorrectHandWritingChange();

    void setAnswerCorrectLayoutVisible(boolean visible);

    void setModifyCorrectLayoutVisible(boolean visible);

    void onUpdateCorrectStrokeSuccess();

    void changeDocumentAnswer(boolean isOpen);

    /**
     * Gives the presenter the answer bean of the student now shown.
     */
    CloudBeanAnswerBean getCurrentStuInfo();

    void addPdfScrollLockView();

    void removePdfScrollLockView();
}
