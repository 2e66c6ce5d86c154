/*
 * Teacher presenter that switches synchronous mode on or off for a task and, when sync starts,
 * records a micro lesson driven by view events. setTaskType and setTaskId have to be called before
 * setSynState, because the state request and the recorder read those fields. Turning sync off
 * first stops a running recording and then resends the same request from the stop callback.
 * startMicroRecordForSync builds a MicroRecordManager and gives the view a listener that forwards
 * page images, strokes, page and scale changes and clears to it; recording itself starts on the
 * view's onDataInit event.
 */
package com.xh.synchronous.presenter.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.presenter.ISynchronousPapersPresenter;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;

public class SynTeaPresenter extends ImageNotePresenter<ISynTeacherView> implements ISynchronousPapersPresenter {
    private static final String TAG = "SynTeaPresenter";
    private String mTaskId;
    private int taskType;
    /**
     * Null until sync starts with recording enabled, and replaced on each such start;
     * needStopAndSaveMicroRecord checks it for null.
     */
    private MicroRecordManager microRecordManager;

    /**
     * 设置任务类型
     *
     * @param type 任务类型
     */
    public void setTaskType(int type) {
        taskType = type;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    @Override
    public void setSynState(int stopSyn, String taskId) {
        // Going by the log text, stopSyn 0 asks to start sync and 1 asks to stop it.
        HLog.d(TAG, (stopSyn == 0 ? "请求开启同步，" : "请求关闭同步，") + "taskId" + taskId);
        if (stopSyn == 1 && needStopAndSaveMicroRecord()) { //关闭同步前先停止并保存正在录制的微课
            // The stop callback calls setSynState again with the same arguments; the recursion
            // ends once the recorder no longer reports that it is recording.
            microRecordManager.stopRecord(() -> setSynState(stopSyn, taskId));
        } else {
            new SynStateHelper().setTaskType(taskType)
                    .setSynState(stopSyn, taskId, new SynStateHelper.SynStateListener() {
                        @Override
                        public void setSynStateSuccess(int errorCode) {
                            HLog.d(TAG, "同步状态成功： " + errorCode);
                            HLog.e(TAG, "bulala同步成功时间：" + System.currentTimeMillis());
                            if (mView != null) {
                                mView.setSynStateSuccess(stopSyn);
                            }
                            // The view is told of success whatever the code, but recording starts
                            // only when errorCode is 0 for a start request, and
                            // needMicroRecordForSync decides whether anything starts.
                            if (errorCode == 0 && stopSyn == 0) {
                                startMicroRecordForSync();
                            }
                        }

                        @Override
                        public void setSynStateFailed(int summary, String description, int errorCode, String errorStr, String errorBody) {
                            // The error goes through HttpCallBackHandleHelper, and the view's
                            // failure dialog is shown from inside that helper's callback instead
                            // of directly.
                            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode,errorStr,errorBody,()->{
                                if (mView != null) {
                                    mView.showFailedDialog(stopSyn, description, errorCode, errorStr);
                                }
                            });
                        }
                    });
        }
    }

    public int getTotalStudentCount() {
        // Counts every student class item known to RelationManager.
        return RelationManager.getInstance().getAllStudentClassItems().size();
    }

    /**
     * 启动微课录制。
     */
    private void startMicroRecordForSync() {
        if (!needMicroRecordForSync()) {
            Log.d(TAG, "startMicroRecordForSync false");
            return;
        }
        if (mView == null) return;
        String courseRootDir = FilePathUtil.getMicroRecordPath();
        Log.d(TAG, "taskId:" + mTaskId + " courseRootDir:" + courseRootDir);
        // A new recorder is made on each sync start, and any earlier instance is no longer
        // referenced.
        microRecordManager = new MicroRecordManager(null, mTaskId, courseRootDir);
        mView.initMicroRecordImageListener(new MicroRecordManager.IRecordListener() {
            @Override
            public void onDataInit() {
                Log.d(TAG, "onDataInit isRecording: " + microRecordManager.isRecording());
                // The view can raise onDataInit more than once, and this guard keeps a second
                // startRecord from running while a recording is active.
                if (microRecordManager.isRecording()) return;//已在录制时不重复启动
                microRecordManager.startRecord();
            }

            @Override
            public void onStrokeLoad(String stroke, int index) {
                Log.d(TAG, "onStrokeLoad");
                microRecordManager.recordStroke(stroke, index);
            }

            @Override
            public void onDraftStrokeLoad(String stroke, int index) {
                Log.d(TAG, "onDraftStrokeLoad");
                microRecordManager.recordDraftStroke(stroke, index);
            }

            @Override
            public void onPageImageLoad(Bitmap bitmap, Rect rect, int index) {
                Log.d(TAG, "onPageImageLoad rect:" + rect.toString());
                microRecordManager.recordImage(bitmap, rect, index);
            }

            @Override
            public void onHandWritingChange(MakerHandWritingView curHandWritingView) {
                Log.d(TAG, "onHandWritingChange" + curHandWritingView);
                microRecordManager.binderHandWritingView(curHandWritingView);
            }

            @Override
            public void onDraftHandWritingChange(MakerHandWritingView curHandWritingView) {
                Log.d(TAG, "onDraftHandWritingChange" + curHandWritingView);
                microRecordManager.binderDraftHandWritingView(curHandWritingView);
            }

            @Override
            public void onPageChange(int index) {
                Log.d(TAG, "onPageChange pageIndex:" + index);
                microRecordManager.recordPageChange(index);
            }

            @Override
            public void onScaleChange(float ratioX, float ratioY, float scale, int index) {
                Log.d(TAG, "onScaleChange ratioX:" + ratioX + " ratioY:" + ratioY + " scale:" + scale + " index:" + index);
                // The page index is only logged; the recorder gets the ratios and scale alone.
                microRecordManager.recordPageScale(ratioX, ratioY, scale);
            }

            @Override
            public void onDraftHandWiringVisible(boolean visible) {
                microRecordManager.recordDraftAction(visible);
            }

            @Override
            public void onClearStroke(boolean draft) {//清除笔迹
                if (draft) {
                    microRecordManager.recordDraftHandWritingViewClear();
                } else {
                    microRecordManager.recordHandWritingViewClear();
                }
            }
        });
    }

    /**
     * 停止录制并保存
     */
    public void stopMicroRecord() {
        if (needStopAndSaveMicroRecord()) {
            // Stops without a progress dialog and without a callback, so nothing runs after the
            // save.
            microRecordManager.setShowProgressDialog(false);
            microRecordManager.stopRecord(null);
        }
    }

    protected boolean needMicroRecordForSync() {
        if (mView == null) return false;
        // Recording runs only when the screen-record type is 1 and the view's sync type is 7 or 8.
        // For example, type 1 with sync type 8 gives true, and type 1 with sync type 6 gives
        // false.
        boolean isRecord = ScreenRecordManager.getInstance().getRecordType() == 1;
        int synchronousType = mView.getSynchronousType();
        return isRecord && (synchronousType == 7 ||
                synchronousType == 8);
    }

    private boolean needStopAndSaveMicroRecord() {
        return microRecordManager != null && microRecordManager.isRecording();
    }
}
