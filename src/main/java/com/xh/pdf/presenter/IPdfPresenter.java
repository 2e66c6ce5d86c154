/*
 * Declares the presenter contract only; no behaviour lives here. Its methods cover lifecycle and
 * back handling, syncing state between devices through untyped Object payloads, toolbar and lock
 * handling, zoom, scroll and height, notes and geometry, cover mode, micro-recording, and creating
 * a task from a screenshot.
 */
package com.xh.pdf.presenter;

import android.view.View;

import com.xh.business_module.db.TaskDetail;
import com.xh.comm.bean.channel.PenPointBean;

import java.util.Vector;

/**
 * What the PDF screens ask of their presenter: opening, syncing with the other devices, notes,
 * covers and micro-recording.
 */
public interface IPdfPresenter {

    /**
     * autoSyn is a boxed Boolean, so an implementation can receive null as well as true or false.
     */
    void setIntentData(String classRoomId, String deskTopId, String sourceId, String taskId, int total, String subTaskId, Boolean autoSyn);

    void setIsPdf(boolean isPdf);

    void startSync(boolean isPdf);

    void clearPdfSyncStatus(boolean isTea);

    void exitPptConnFaild(boolean isBackKey);

    void onHandPressBack();

    void onPresenterDestory();

    /**
     * These take Object payloads, so each implementation must cast or parse the data itself.
     */
    void studentEnter(Object object);

    void studentGetSyncData(Object object);

    void synTeacherAll(Object object);

    void stuToolBarInit();

    void stuToolBarSyncOper();

    void teaToolBarPrepareOper();

    void pdfLockOper();

    void updateLockStatus(Object data);

    void pdfZoom(float scale, float coverScale, float offsetX, float offsetY);

    /**
     * Carries both the page index and the offsets within the document, so one call moves to a page
     * and a position.
     */
    void pdfScroll(int index, float pageOffset, float positionOffset, float offsetX, float offsetY);

    void setPDFHeight(float pdfHeight);

    void handWritingIncrement(Object object);

    void onLocalDataChanged(Vector<PenPointBean> list);

    void drawHandWriting(Object object);

    void onSaveGeometry(String strokes);

    void drawGeometry(Object data);

    void clearAllNote();

    void switchCoverMode(boolean isInCoverMode);

    void onMicroRecordStart();

    void onMicroRecordStop();

    void screenShotCreateTask(View createTaskCurrentView, int position, int taskType);

    void createTaskSuccess(TaskDetail detail);

    void callBackHasError(int code, String msg);

    void sendOnLineNotification(String remarkId);
}
