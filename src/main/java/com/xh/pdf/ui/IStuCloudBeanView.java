/*
 * Declares what the student's cloud-bean presenter asks of its screen, on top of the shared PDF
 * screen contract. It covers loading, clearing and scaling separate student and teacher stroke
 * layers, and replaying comment strokes either whole or point by point. It also covers the timer,
 * score and comments, and switching tools, buttons and tips by status. Strokes travel as Strings
 * both ways, while live comment input arrives as a list of pen points.
 */
package com.xh.pdf.ui;

import com.xh.comm.bean.channel.PenPointBean;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.ui.impl.IPdfView;

import java.util.List;

/**
 * The student's cloud-bean (pdf homework) screen as its presenter drives it.
 */
public interface IStuCloudBeanView extends IPdfView {

    void initCloudBeanHandWritingView();

    void setStudentHandWritingStrokes(String strokes);

    void setTeacherHandWritingStrokes(String strokes);

    void clearStudentHandWritingStrokes();

    void clearTeaHandWritingStrokes();

    void askForTaskInfo();

    void setTimeColor(int id);

    /**
     * Lets the presenter hand work back to the screen; the implementation decides where it runs.
     */
    void post(Runnable runnable);

    void restoreRealtimeGeometryStrokes(String geometryStrokes);

    boolean isReview();

    void setRefreshStatusButtonVisible(boolean visible);

    void onShowTip(String tipContent);

    void onHideTip();

    boolean isResume();

    void onSubmitSuccess();

    void showRateMessage(List<CloudBeanCommentBean> messageContent);

    void updateRate(float rate);

    void onStatusChanged(int status);

    void bringStuWritingViewToFront(boolean bringToFront);

    void setStuWritingViewWritable(boolean canWrite);

    void setPenColor(InitialPenColor penColor);

    void setToolbarTip(String tip);

    void setSubmitButtonVisible(boolean visible);

    void setPenToolsVisible(boolean visible);

    void setScoreVisible(boolean visible);

    void setRateAndCommentsVisible(boolean visible);

    void setSubmitButtonText(String text);

    void setTimeVisible(boolean visible);

    /**
     * Returns the student layer as a String, the same type the stroke setters take.
     */
    String getStuStrokes();

    void setTeaScale(float scale);

    void setStuScale(float scale);

    void refreshTimeCount(String time);

    int getWidth();

    int getHeight();

    void onStartComment();

    void onStopComment();

    void cancelTeaGeometryView();

    void restoreCommentStrokes(String commentStrokes);

    void restoreRealTimeCommentStrokes(List<PenPointBean> drawPointBeans);

    void setToastEnable(boolean visible);

    void updateTimeCountStatus(boolean visible);
}
