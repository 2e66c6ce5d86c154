/*
 * Drives a PDF lesson screen. It keeps handwriting for each page on two layers, a normal one and a
 * draft (scratch) one, in step with local note files and a note cache database. While a sync
 * session is on, it also keeps student devices in step over socket messages. A teacher starts sync
 * through startSync, which checks network, channel and audio state, asks SynStateHelper to set the
 * state and, on success, sets isSyning, broadcasts the shared pptSyncBean and sends the current
 * strokes; stopSync reverses this and uploads cached notes. Page changes go through setPageNum,
 * saveCurPages and loadNote, and the save and load methods work on the current page and its two
 * neighbours. Zoom, scroll, stroke, geometry and draft-toggle events are sent through sendMsg,
 * which drops them unless syncing.
 */
package com.xh.pdf.presenter.impl;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.SendHelper;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.record.AudioRecorderCheckStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.comm.bean.channel.PenPointBean;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.pdf.manager.CoverDataManager;
import com.xh.pdf.manager.MicroRecordManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.pdf.presenter.IPdfPresenter;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.player.util.StringUtils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * pdfView is the view passed to the constructor, while mView comes from XhBasePresenter and is
 * what mViewIsNull checks, so a method guarded by mViewIsNull still dereferences pdfView directly.
 * The class also receives cover-block callbacks from CoverDataManager through
 * onCoverBlockChange(CoverBlock, int).
 */
public class PdfPresenter extends XhBasePresenter<IPdfView> implements IPdfPresenter, CoverDataManager.CoverChangeCallBack {

    private static String TAG = "PdfPresenter";

    private int createTaskPosition = 0;
    /**
     * Set by setIntentData. It keys the local note files, the note cache queries and the cover
     * data manager, and recovered note caches carrying any other task id are ignored by
     * updateNewPageHandWriting and recoverNoteCache.
     */
    private String pdfTaskId = "";
    /**
     * getSubTaskId falls back to pdfTaskId when this is empty.
     */
    private String subTaskId = "";
    /**
     * Chooses the sync type code reported in startSync and initTeaModule: 13 when true, 20
     * otherwise. startSync overwrites it, and the retry button of the failure dialog restarts with
     * the stored value.
     */
    private boolean isPdf = true;
    /**
     * Pages for which a server recovery of the normal layer came back empty.
     * updateNewPageHandWriting does not request recovery again for a page marked here, and this
     * class only adds entries.
     */
    private SparseArray<Boolean> pageMap = new SparseArray<>();
    /**
     * Same role as pageMap, but for the draft layer.
     */
    private SparseArray<Boolean> scratchPageMap = new SparseArray<>();
    /**
     * Last zoom and scroll state recorded by pdfZoom and pdfScroll. It is the payload of every
     * zoom and scroll message and is embedded in full-state snapshots.
     */
    private PdfScrollBean mScrollBean = new PdfScrollBean();
    /**
     * One mutable bean reused for every type-204 message. Each sender sets a command code and some
     * fields, then sends it. studentEnter, sendAllData and sendToStu blank the large stroke
     * strings after the send call, but other fields such as the draft flag, scale or command stay
     * set until the next sender changes them.
     */
    private PdfSyncBean pptSyncBean = new PdfSyncBean();
    private boolean lock = true;
    /**
     * Dirty flag for the normal layer. saveCurPages and uploadNoteOnDestroySimple write files only
     * while it is set, and reset it after writing.
     */
    private boolean noteHasChange;
    /**
     * Dirty flag for the draft layer, handled the same way as noteHasChange.
     */
    private boolean scratchHasChange;

    SendHelper sendHelper = new SendHelper();
    private IPdfView pdfView;
    /**
     * Set from setIntentData. When true, onViewInit leaves cover mode alone, stopSyncSuccess
     * returns before restoring the title bar and before clearing isSyning, and initTeaModule and
     * initStuModule report sync entry.
     */
    private boolean isAutoSyn;

    /**
     * When true, pdfZoom and pdfScroll still update mScrollBean and the cover layer but send no
     * socket message.
     */
    boolean isIgnore;
    private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;
    /**
     * 1-based current page set by setPageNum. Recovered or loaded handwriting is applied only for
     * this page and its immediate neighbours.
     */
    private int curPage = 1;
    /**
     * Backing flag for isSyncing. syncSuccess sets it true, stopSyncSuccess sets it false unless
     * isAutoSyn is on, and setSyning writes it directly.
     */
    private boolean isSyning;
    private int taskType;
    public final static String SYNCING = "syncing";
    public final static String SYNC_DEFAULT = "default";
    private final SynStateHelper synStateHelper;
    private String syncOperStr = "";
    /**
     * Created in onViewInit and null before that. scrollCoverBlockView, zoomCoverBlockView,
     * setPDFHeight and setSlideCoverEnable check it; switchCoverMode, updateCoverBlockStatus and
     * onCoverBlockChange(List, CoverBlock) require onViewInit to have run first.
     */
    protected CoverDataManager coverDataManager;
    /**
     * Stays 0 until setPDFHeight; switchCoverMode re-centres the zoom only once this is non-zero.
     */
    private float pdfHeight;
    /**
     * Built only by startMicroRecordForSync, when the screen record type is 1. Every use below
     * checks it for null first.
     */
    private MicroRecordManager microRecordManager;
    /**
     * Injected through setMicroRecordCourseManager. While it is recording or paused,
     * screenShotCreateTask refuses to run and the back key shows a save-or-discard dialog.
     */
    protected PdfBridgeManager.IMicroRecordInterface mMicroRecordCourseManager;

    /**
     * Only stores the view and creates the sync-state helper. Task data arrives later through
     * setIntentData, and onViewInit must run before any cover feature is used.
     */
    public PdfPresenter(IPdfView pdfView) {
        super();
        this.pdfView = pdfView;
        synStateHelper = new SynStateHelper();
    }

    public void setTaskType(int tasktype) {
        taskType = tasktype;
    }

    public PdfScrollBean getScrollBean() {
        return mScrollBean;
    }

    public OnHandsUpStatusHelper.SyncCloseConfirmListener getSyncCloseConfirmListener() {
        return syncCloseConfirmListener;
    }

    public void setSyncCloseConfirmListener(OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener) {
        this.syncCloseConfirmListener = syncCloseConfirmListener;

    }

    public void clearSynCloseListener() {
        if (syncCloseConfirmListener != null) {
            syncCloseConfirmListener = null;
        }
    }

    public PdfSyncBean getPdfSynBean() {
        return pptSyncBean;
    }

    protected String getPdfTaskId() {
        return pdfTaskId;
    }

    public void onViewInit() {
        // The cover container is looked up inside the view's root container. The cover manager is
        // built with the current pdfTaskId, so setIntentData must have been called before this.
        ViewGroup container = (ViewGroup) pdfView.getRlContainer().findViewById(R.id.fl_cover_container);
        initCoverDataManager(container);
        coverDataManager.setCoverChangeCallBack(this);
        // Outside auto sync, cover edit mode is forced off. This also restores the title bar,
        // narrator view and zoom limits through switchCoverMode.
        if (!isAutoSyn) {
            switchCoverMode(false);
        }

    }

    protected void initCoverDataManager(ViewGroup container) {
        // Passes whether this device is the teacher client, together with the correction extra
        // from getCorrectTaskExtra.
        coverDataManager = new CoverDataManager(pdfTaskId, container, pdfView.getZoomPdfView(),
                RoleJudgmentHelper.getInstance().isTeacherClient(), getCorrectTaskExtra());
    }

    /**
     * Overridable hook for extra correction data; this class returns null.
     */
    protected CorrectTaskExtra getCorrectTaskExtra() {
        return null;
    }

    public boolean isNoteHasChange() {
        return noteHasChange;
    }

    public boolean isScratch() {
        // Draft mode means only that the scratch view is VISIBLE, so INVISIBLE and GONE both count
        // as normal mode. Sends, saves and clears all branch on this.
        return pdfView.getHandWritingScratchView().getVisibility() == View.VISIBLE;
    }

    public void setNoteHasChange(boolean hasChange) {
        noteHasChange = hasChange;
    }

    public void setScratchHasChange(boolean scratchHasChange) {
        this.scratchHasChange = scratchHasChange;
    }

    /**
     * 获取截图
     *
     * @param createTaskCurrentView 生成截图
     */
    @Override
    public void screenShotCreateTask(View createTaskCurrentView, int position, int taskType) {
        // Refuses to run while a micro course is recording or paused. Otherwise it turns off the
        // call permit and shows a progress dialog until the capture callback, success or failure,
        // restores both. Unfinished geometry on both layers is cancelled before the capture, and
        // the current position is stored.
        if (mViewIsNull()) return;
        if (isRecordingOrRecordPausing()) {
            ToastUtils.showShortSafe("微录录制中，请先结束微录");
            return;
        }
        OnHandsUpStatusHelper.getInstance().setCallPermit(false);
        CommonDialogHelper.getInstance().showProgress(false);
        pdfView.getHandWritingView().cancelGeometryView();
        pdfView.getHandWritingScratchView().cancelGeometryView();
        createTaskPosition = position;
        // On success the captured image path goes to the crop screen together with the task type
        // and whether the screen came from the prepare desktop. If the view has been detached by
        // then, the crop screen is not opened, but the permit and dialog are still restored.
        ScreenshotViewUtil.getInstance().saveViewBitmap(80, createTaskCurrentView, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imagePath) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
                if (mView == null) return;
                CropScreenActivity.launcherCropScreenActivity(imagePath, taskType, mView.getIsFromPrepareDeskTop());

            }

            @Override
            public void onFailedResult(String errorMsg) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });

    }


    /**
     * 请求出错回调
     */
    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) return;
        // Hides the view's progress, then lets the shared HTTP helper turn the code and message
        // into a toast.
        pdfView.hideProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    /**
     * 创建任务成功回调
     */
    @Override
    public void createTaskSuccess(TaskDetail detail) {
        // There are two paths. On the prepare desktop, or when not syncing, it only shows a toast.
        // While syncing on the class desktop, creating a task ends the sync: it requests the stop
        // state with no result listener, saves the page window, uploads the note cache, broadcasts
        // command 1 on type 204, returns to the desktop and asks it to show the new task. Both
        // paths then broadcast the task detail as message type 0 and hide the progress dialog.
        if (mViewIsNull()) return;
        if (pdfView.getIsFromPrepareDeskTop() || (!isSyncing())) {
            ToastUtils.showShortSafe("创建任务成功");
        } else {
            synStateHelper.setStopSynState(pdfView.getTaskDetailId(), null);
            OnSyncStatusHelper.getInstance().doSyncStatus(false);
            saveCurPages(curPage);
            stopSyncUploadAndReport();
            pptSyncBean.setCommand(1);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(204);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            ContextMessage.goBackToDeskTop();
            ContextMessage.sendMsg("task_auto_show_detail", detail);
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(detail);
        socketMessage.setMessageType(0);
        socketMessage.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void setIsPdf(boolean isPdf) {
        this.isPdf = isPdf;
    }

    @Override
    public void startSync(boolean isPdf) {
        // isPdf is stored before the null-view check, so a retry from showSynFailedDlg restarts
        // with the same type.
        this.isPdf = isPdf;
        if (mViewIsNull()) return;

        // With no network, the failure dialog opens with an empty message and offers exit or
        // retry.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            showSynFailedDlg("");
            return;
        }

        // When not syncing, this runs the checks and requests the start. When already syncing, the
        // same entry point works as a toggle and asks for confirmation before stopping.
        if (!isSyncing()) {
            // The teacher's box channel must be connected; otherwise the dialog asks the user to
            // leave and re-enter the classroom.
            if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
                ZhLog.log("检测通道服务异常，退出课堂重新进入");
                showSynFailedDlg("检测通道服务异常，退出课堂重新进入");
                return;
            }

            // An audio recorder problem also stops the start, with an empty failure message.
            if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()) {
                showSynFailedDlg("");
                return;
            }

            // The task detail id is captured once, so the listener and the quick-choice and
            // prepare-tool calls all use the id that was current at request time.
            String taskDetailId = pdfView.getTaskDetailId();
            CommonDialogHelper.getInstance().showProgress(false);
            ZhLog.log("老师开启pdf同步");
            // Order matters on success. syncSuccess sets isSyning to true before saveCurPages and
            // sendToStu run, so the stroke snapshot from sendToStu passes the isSyncing check in
            // sendMsg. Without that, the first snapshot would be dropped.
            synStateHelper.setStartSynState(taskDetailId, new SynStateHelper.SynStateListener() {
                @Override
                public void setSynStateSuccess(int statusCode) {
                    // The listener is detached in both callbacks, so each start request gets
                    // exactly one answer.
                    synStateHelper.removeListener();
                    //通知快速选择 开启同步成功
                    OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(isPdf ? 13 : 20, taskDetailId);
                    ZhLog.log("老师开启pdf同步成功");
                    ClassRoomConfig.getInstance().setPdfSyncStatus(true);
                    CommonDialogHelper.getInstance().hideProgress();
                    DataCollectionHelper.setBury("开启pdf同屏成功");
                    syncSuccess();
                    saveCurPages(curPage);
                    sendToStu(isScratch());//同步打开 发送白板数据
                    showMicroRecordList(false);
                    PrePareToolManager.prepareSynStatus(taskDetailId, true);//管理同步课堂开启状态
                    // Starts the sync recorder only when the screen record type is 1.
                    startMicroRecordForSync();
                }

                @Override
                public void setSynStateFailed(int statusCode, String errorCode, int code, String msg, String desc) {
                    // On failure isSyning stays false and the retry dialog reopens with the server
                    // message.
                    synStateHelper.removeListener();
                    CommonDialogHelper.getInstance().hideProgress();
                    ZhLog.log("老师开启pdf同步失败:" + code + msg + desc);
                    ClassRoomConfig.getInstance().setPdfSyncStatus(false);
                    showSynFailedDlg(msg);
                }
            });
        } else {
            // Whether a close listener exists is sampled once, when the dialog is built. The
            // confirm button reports true and then calls stopSync with isAutoSyn as the auto flag,
            // so in auto sync the screen closes once the stop succeeds. Cancel only reports false.
            boolean isListenerNotNull = syncCloseConfirmListener != null;
            CommonNewInstanceDialogHelper.getInstance()
                    .setTitle("关闭同步")
                    .setMsgContent(Utils.getContext().getResources().getString(R.string.close_sync_dialog))
                    .setSecButtonText(Utils.getContext().getResources().getString(R.string.sure_value))
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            if (isListenerNotNull) {
                                syncCloseConfirmListener.onSyncCloseConfirmed(false);
                            }
                        }

                        @Override
                        public void secButtonClick() {
                            if (isListenerNotNull) {
                                syncCloseConfirmListener.onSyncCloseConfirmed(true);
                            }
                            stopSync(isAutoSyn);
                        }
                    }).show();
        }

    }

    private void showSynFailedDlg(String msg) {
        // Exit finishes the activity. Retry calls startSync again with the stored isPdf, so every
        // check runs again.
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setTitle("开启同步失败")
                .setMsgContent(msg).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                mView.finshActivity();
            }

            @Override
            public void secButtonClick() {
                startSync(isPdf);
            }
        }).show(false);
    }

    /**
     * 设置页码
     *
     * @param page
     */
    public void setPageNum(int page) {
        // Only records the page and passes it to both handwriting layers. Saving and loading
        // strokes are separate calls, saveCurPages and loadNote.
        curPage = page;
        pdfView.getHandWritingView().setCurPage(curPage);
        pdfView.getHandWritingScratchView().setCurPage(curPage);
    }

    public int getCurPage() {
        return curPage;
    }


    public void saveCurPages(int page) {
        // For each dirty layer, writes pages page-1, page and page+1. Normal strokes go through
        // writeNote and noteChangeOper, draft strokes through writeNoteDraft and
        // noteChangeOperByDraft, and each write is recorded in the note cache under the task
        // detail id. The previous page is skipped on page 1, and the next page is skipped past the
        // PDF page count: page 5 of 5 saves pages 4 and 5 only. Pages below 1 are rejected, a
        // missing handwriting view makes this a no-op, and each flag is reset only after all its
        // writes.
        if (pdfView.getHandWritingView() == null) {
            return;
        }

        if (page < 1) {
            HLog.e(TAG, "页码从1开始");
            return;
        }
        //普通笔记保存
        if (noteHasChange) {
            //保存前一页
            int previous = page - 1;
            if (previous > 0) {
                String strokes = pdfView.getHandWritingView().getStrokes(previous);
                String localPath = NoteFileManager.getInstance().writeNote(pdfTaskId, strokes, previous);
                NoteCacheDaoHelper.getInstance().noteChangeOper(pdfView.getTaskDetailId(), previous, localPath);
                HLog.v(TAG, "保存笔记 pageNO " + previous + " 长度 " + strokes.length() + " path " + localPath);
            }
            //保存当前页
            String strokes = pdfView.getHandWritingView().getStrokes(page);
            String localPath = NoteFileManager.getInstance().writeNote(pdfTaskId, strokes, page);
            NoteCacheDaoHelper.getInstance().noteChangeOper(pdfView.getTaskDetailId(), page, localPath);
            HLog.v(TAG, "保存笔记 pageNO " + page + " 长度 " + strokes.length() + " path " + localPath);
            //保存后一页
            int last = page + 1;
            if (last <= pdfView.getZoomPdfView().getPageCount()) {
                String last_strokes = pdfView.getHandWritingView().getStrokes(last);
                String last_localPath = NoteFileManager.getInstance().writeNote(pdfTaskId, last_strokes, last);
                NoteCacheDaoHelper.getInstance().noteChangeOper(pdfView.getTaskDetailId(), last, last_localPath);
                HLog.v(TAG, "保存笔记 pageNO " + last + " 长度 " + last_strokes.length() + " path " + last_localPath);
            }
            noteHasChange = false;
        }

        //草稿笔记保存
        if (scratchHasChange) {
            //保存前一页
            int previous = page - 1;
            if (previous > 0) {
                String strokes = pdfView.getHandWritingScratchView().getStrokes(previous);
                String localPath = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokes, previous);
                NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(pdfView.getTaskDetailId(), previous, localPath);
                HLog.v(TAG, "保存草稿笔记 pageNO " + previous + " 长度 " + strokes.length() + " path " + localPath);
            }
            //保存当前页
            String strokes = pdfView.getHandWritingScratchView().getStrokes(page);
            String localPath = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokes, page);
            NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(pdfView.getTaskDetailId(), page, localPath);
            HLog.v(TAG, "保存草稿笔记 pageNO " + page + " 长度 " + strokes.length() + " path " + localPath);
            //保存后一页
            int last = page + 1;
            if (last <= pdfView.getZoomPdfView().getPageCount()) {
                String last_strokes = pdfView.getHandWritingScratchView().getStrokes(last);
                String last_localPath = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, last_strokes, last);
                NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(pdfView.getTaskDetailId(), last, last_localPath);
                HLog.v(TAG, "保存草稿笔记 pageNO " + last + " 长度 " + last_strokes.length() + " path " + last_localPath);
            }
            scratchHasChange = false;
        }

    }


    public void loadNote(int page) {
        // Page 0 or below is ignored. The normal layer is always reloaded from local files, and
        // the draft layer is reloaded too when draft mode is on.
        if (page <= 0) return;
        loadPage(page, false);
        if (isScratch()) {
            loadPage(page, true);
        } else {
            // On a student device with the draft button hidden, the recovery service is asked for
            // draft notes of the three-page window centred on page; for page 1 that window
            // includes page 0. A non-empty draft reply can then show the draft button through
            // recoverNoteCache.
            if (pdfView.getIvDraftView().getVisibility() != View.VISIBLE && !RoleJudgmentHelper.getInstance().isTeacherClient()) {
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, page - 1, page, true);
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, page, page, true);
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, page + 1, page, true);
            }
        }
    }

    /**
     * 支持回显 老师,和未开启同步的学生
     *
     * @param page
     */
    private void loadPage(int page, boolean isScratch) {
        // The layer is cleared first so strokes from the previously shown page do not stay. Then
        // the current, previous and next pages are restored from local files through
        // updateNewPageHandWriting, each tagged with page as the centre.
        if (isScratch) {
            pdfView.getHandWritingScratchView().clear();
        } else {
            pdfView.getHandWritingView().clear();
        }
        HLog.v(TAG, "---------加载" + (isScratch ? "草稿" : "") + "笔记---------" + page);
        Object handWrite1 = getRecoverNoteCache(page, page, isScratch);
        updateNewPageHandWriting(handWrite1);
        //前一页
        if (page > 1) {
            Object handWrite0 = getRecoverNoteCache(page, page - 1, isScratch);
            updateNewPageHandWriting(handWrite0);
        }
        //后一页
        int nextPage = page + 1;
        if (nextPage <= pdfView.getZoomPdfView().getPageCount()) {
            Object handWrite2 = getRecoverNoteCache(page, nextPage, isScratch);
            updateNewPageHandWriting(handWrite2);
        }

        // Ends by sending the reloaded layer's strokes, which leaves the device only on the
        // teacher client while syncing.
        sendToStu(isScratch);

    }

    private RecoverNoteCache getRecoverNoteCache(int centerPage, int page, boolean isScratch) {
        // Wraps local file content in the same RecoverNoteCache type that recoverNoteCache
        // receives, so local loads and server replies share one handling path. centerPage records
        // which page the window was built around.
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setTaskId(pdfTaskId);
        if (!isScratch) {
            recoverNoteCache.setHandWrite(NoteFileManager.getInstance().readNote(pdfTaskId, page));
        } else {
            recoverNoteCache.setHandWrite(NoteFileManager.getInstance().readNoteDraft(pdfTaskId, page));
        }
        recoverNoteCache.setPageNo(page);
        recoverNoteCache.setDraftStatus(isScratch);
        recoverNoteCache.setCenterPageNo(centerPage);
        return recoverNoteCache;
    }

    /**
     * 支持回显 老师,和未开启同步的学生
     * 切页 时候手写数据的的加载
     */
    public void updateNewPageHandWriting(Object object) {
        // Runs two independent steps. First, if the cache belongs to pdfTaskId and its page is
        // within one of curPage, it is restored into the matching layer. Second, if the
        // handwriting is empty and no local file exists, the recovery service is asked for that
        // page, unless an earlier empty server reply has already marked it in pageMap or
        // scratchPageMap.
        if (mViewIsNull()) return;
        if (object == null) return;
        RecoverNoteCache recoverNoteCache = (RecoverNoteCache) object;
        String handWrite = recoverNoteCache.getHandWrite();
        if (TextUtils.isEmpty(pdfTaskId) || TextUtils.isEmpty(recoverNoteCache.getTaskId())) {
            return;
        }
        int pageNumber = recoverNoteCache.getPageNo();
        boolean isDraft = recoverNoteCache.isDraftStatus();
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        // With curPage 4, pages 3, 4 and 5 are restored, and a cache for page 6 is not drawn.
        if (recoverNoteCache.getTaskId().equals(pdfTaskId) && (pageNumber == curPage || pageNumber == curPage - 1 || pageNumber == curPage + 1)) {
            HLog.v(TAG, "本地加载 第" + pageNumber + "页  " + (isDraft ? "草稿" : "") + "笔记长度 " + handWrite.length() + " taskId " + pdfTaskId);
            if (isDraft) {
                restoreToImage(pdfView.getHandWritingScratchView(), handWrite, pageNumber);
            } else {
                restoreToImage(pdfView.getHandWritingView(), handWrite, pageNumber);
            }
        }

        // This step runs on the teacher, or on a student that is not syncing, so a syncing student
        // never asks for recovery here. The request keeps the cache's centre page, which
        // recoverNoteCache later compares with curPage.
        if (TextUtils.isEmpty(handWrite) && (isTeacher || !isSyncing())) {
            boolean isExit = NoteFileManager.getInstance().checkFileHasExit(recoverNoteCache.getTaskId(), pageNumber, isDraft);
            if (!isExit) {
                if (isDraft) {
                    if (scratchPageMap.get(pageNumber) == null) {
                        StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, pageNumber, recoverNoteCache.getCenterPageNo(), isDraft);
                    }
                } else {
                    if (pageMap.get(pageNumber) == null) {
                        StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, pageNumber, recoverNoteCache.getCenterPageNo(), isDraft);
                    }
                }
            }
        }


    }


    private void sendToStu(boolean isScratch) {
        // Teacher-only snapshot of one layer's visible strokes, sent as command 7 on type 204 with
        // the draft flag. The handwriting field is blanked after the send call so the shared bean
        // does not carry the full stroke string into later messages. sendMsg drops the snapshot
        // unless syncing.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {//只有老师发
            //设置草稿状态
            pptSyncBean.setCommand(7);
            pptSyncBean.setDraftS(isScratch);
            if (isScratch) {
                pptSyncBean.setHandwriting(pdfView.getHandWritingScratchView().getStrokes());
            } else {
                pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(204);
            sendMsg(socketMessage);
            pptSyncBean.setHandwriting("");
        }
    }


    /**
     * 笔记增量数据的加载
     */
    @Override
    public void handWritingIncrement(Object object) {
        // Takes incremental pen points from a PdfSyncBean and passes them with the bean's draft
        // flag to the restore manager. A wrong payload type or a restore error is logged and
        // swallowed.
        try {
            if (mViewIsNull()) return;
            if (object == null) return;
            PdfSyncBean bean = (PdfSyncBean) object;
            List<PenPointBean> list = bean.getHandwritingList();
            PdfRestoreStrokesManager.getInstance().restoreReceivedStokes(list, bean.isDraftS());
        } catch (Exception e) {
            e.printStackTrace();
            ZhLog.log(e.getMessage());
        }
    }


    public void stuSynNote(Object object) {
        // Replaces a whole layer with the bean's stroke string and marks that layer dirty, so the
        // next saveCurPages writes it to a file.
        try {
            if (mViewIsNull()) return;
            if (object == null) return;
            PdfSyncBean pptSynBean = (PdfSyncBean) object;
            if (pptSynBean.isDraftS()) {
                pdfView.getHandWritingScratchView().clear();
                pdfView.getHandWritingScratchView().restoreToImage(pptSynBean.getHandwriting());
                setScratchHasChange(true);
            } else {
                pdfView.getHandWritingView().clear();
                pdfView.getHandWritingView().restoreToImage(pptSynBean.getHandwriting());
                setNoteHasChange(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZhLog.log(e.getMessage());
        }
    }

    /**
     * 本地最后清理上传当前页笔记
     */
    public void stopSyncUploadAndReport() {
        //查询全部未上传全部笔记记录
        ArrayList<NoteCache> arrayList = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(pdfTaskId);
        //判断对应笔记文件是否还存在
        for (int i = 0; i < arrayList.size(); i++) {
            // Cache rows whose note file no longer exists are deleted before the upload service
            // starts, so only rows with a file on disk remain.
            NoteCache noteCache = arrayList.get(i);
            File file = new File(noteCache.getLocalPath());
            if (!file.exists()) {
                HLog.e(TAG, file.getAbsolutePath() + " 不存在");
                //如果文件不存在 直接删除记录
                NoteCacheDaoHelper.getInstance().deleteNoteCache(pdfTaskId, noteCache.getPageNo(), noteCache.getNoteFrom());
            }
        }
        // The upload service starts only while both the PDF view and mView exist. The desktop id
        // comes from the prepare or the class desktop, depending on where the screen was opened.
        if (pdfView.getZoomPdfView() == null || mView == null) return;
        String tmpDesktopId = mView.getIsFromPrepareDeskTop() ? ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        // The scale sent is the teacher's scale unless it differs from the view's minimum zoom by
        // more than 0.1, in which case the minimum zoom is sent. For example, teaScale 1.5 with
        // minZoom 1.0 sends 1.0, while 1.05 sends 1.05.
        StartServiceHelper.getInstance().startStopSyncUploadCacheServicePdf(
                pdfView.getTaskDetailId(),
                tmpDesktopId,
                ClassRoomConfig.getInstance().getClassroomName(),
                pptSyncBean.getTeaAreaHeight(),
                pptSyncBean.getTeaAreaWidth(),
                Math.abs(pptSyncBean.getTeaScale() - pdfView.getZoomPdfView().getMinZoom()) > 0.1 ? pdfView.getZoomPdfView().getMinZoom() : pptSyncBean.getTeaScale());
    }

    /**
     * 记录锁定状态
     *
     * @param status 锁定状态
     */
    public void lock(boolean status) {
        lock = status;
    }

    public void stopSync(boolean isAutoClick) {
        // If the sync recorder is running, it is stopped first and stopSync runs again from the
        // stop callback. The server stop is requested only after the recorder has finished.
        if (needStopAndSaveMicroRecord()) {
            microRecordManager.stopRecord(() -> stopSync(isAutoClick));
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        ZhLog.log("老师关闭pdf同步");
        // The stop request is asynchronous. On success it clears the global sync flags, restores
        // the local pen and title UI, saves the page window and, for an automatic stop, closes the
        // screen. On failure it shows only a toast, and isSyning stays true.
        synStateHelper.setStopSynState(pdfView.getTaskDetailId(), new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int statusCode) {
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.log("老师关闭pdf同步成功");
                ClassRoomConfig.getInstance().setPdfSyncStatus(false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                CommonDialogHelper.getInstance().hideProgress();
                stopSyncSuccess();
                saveCurPages(curPage);
                if (isAutoClick && mView != null) {
                    mView.finshActivity();
                }
            }

            @Override
            public void setSynStateFailed(int statusCode, String errorCode, int code, String msg, String desc) {
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("" + code + msg);
                ZhLog.log("老师关闭pdf同步失败:" + code + msg + desc);
            }
        });
        // For a manual stop, the recording list is shown straight after the request is sent, not
        // after it succeeds.
        if (!isAutoClick) {
            showMicroRecordList(true);
        }
    }

    /**
     * 销毁时停止同步
     */
    private void stopSyncOnDestroy() {
        //停止心跳进程
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        ClassRoomConfig.getInstance().setPdfSyncStatus(false);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        stopSyncSuccess();
    }

    public void uploadNoteOnDestroy() {
        // Order: reset the sync state, write the dirty page window, then upload the note cache, so
        // the upload can include the pages just written.
        stopSyncOnDestroy();
        saveCurPages(curPage);
        stopSyncUploadAndReport();
    }

    public void uploadNoteOnDestroySimple() {
        // Lighter variant: it writes only curPage, using getStrokes() with no page argument, and
        // leaves the sync state alone before uploading.
        if (pdfView.getHandWritingView() == null) {
            return;
        }
        if (curPage < 1) {
            HLog.e(TAG, "页码从1开始");
            return;
        }
        //普通笔记保存
        if (noteHasChange) {
            //保存当前页
            String strokes = pdfView.getHandWritingView().getStrokes();
            String localPath = NoteFileManager.getInstance().writeNote(pdfTaskId, strokes, curPage);
            NoteCacheDaoHelper.getInstance().noteChangeOper(pdfView.getTaskDetailId(), curPage, localPath);
            HLog.v(TAG, "保存笔记 pageNO " + curPage + " 长度 " + strokes.length() + " path " + localPath);
            noteHasChange = false;
        }

        //草稿笔记保存
        if (scratchHasChange) {
            //保存当前页
            String strokes = pdfView.getHandWritingScratchView().getStrokes();
            String localPath = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokes, curPage);
            NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(pdfView.getTaskDetailId(), curPage, localPath);
            HLog.v(TAG, "保存草稿笔记 pageNO " + curPage + " 长度 " + strokes.length() + " path " + localPath);
            scratchHasChange = false;
        }
        stopSyncUploadAndReport();
    }

    public void stopSyncSuccess() {
        // Copies the head bar's pen config back to the normal tool view, the reverse of what
        // syncSuccess does. In auto sync it returns before hiding the head bar and before clearing
        // isSyning.
        if (mViewIsNull()) return;
        LeaveHandManager.getInstance().clearTea();
        //恢复画笔状态
        pdfView.getHandWritingToolsView().restoreHandWritingConfig(pdfView.getSynHeadBar().getHandWritingTool().getHandWritingConfig());
        if (isAutoSyn) return;
        pdfView.setTitleLayoutVisible(View.VISIBLE);
        pdfView.getSynHeadBar().setVisibility(View.GONE);
        isSyning = false;
    }

    public void setTeaAreaHeightAndWidth(int teaAreaHeight, int teaAreaWidth, float teaScale) {
        // Only when both values are 0 is the real screen size used, auto-sync entry reported for
        // the teacher, and the scale reset to 0. If only one value is 0, the values are stored
        // unchanged.
        if (teaAreaHeight == 0 && teaAreaWidth == 0) {
            teaAreaHeight = SimpleCommonUtils.getRealHeight();
            teaAreaWidth = SimpleCommonUtils.getRealWidth();
            initTeaModule(teaAreaHeight, teaAreaWidth);
            teaScale = 0;
        }
        pptSyncBean.setTeaAreaHeight(teaAreaHeight);
        pptSyncBean.setTeaAreaWidth(teaAreaWidth);
        pptSyncBean.setTeaScale(teaScale);
    }

    public void initTeaModule(int teaAreaHeight, int teaAreaWidth) {
        // Does nothing on a student client or outside auto sync. ToolsSyncBean takes the width
        // before the height.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) return;
        if (isAutoSyn) {//自动同步
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(teaAreaWidth, teaAreaHeight, isPdf ? 13 : 20, getPdfTaskId()));
        }
    }

    public void initStuModule(int teaAreaHeight, int teaAreaWidth) {
        if (isAutoSyn) {//自动同步
            // Always reports type 13, whatever isPdf is. When the app-flavour check passes and a
            // student callback is registered, it also asks that callback for the screenshot count.
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(teaAreaWidth, teaAreaHeight, 13, getPdfTaskId()));
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && StuPdfModuleHelper.getInstance().getStuPdfCallback() != null) {
                HLog.d(TAG, "pdf 问答 学生初始化");
                StuPdfModuleHelper.getInstance().getStuPdfCallback().stuGetScreenshootNum();
            }
        }
    }


    public void setSyning(boolean bool) {
        isSyning = bool;
    }

    public void syncSuccess() {
        // Enters teacher sync UI: hand raising is bound to this task, the student-list listener is
        // added, the tool view's pen config is copied to the head bar, the title is hidden and the
        // head bar shown. It then broadcasts command 0 on type 204 with the initial zoom and the
        // subtask relation map, and records type 13 with the keep-sync manager.
        if (mViewIsNull()) return;
        isSyning = true;
        LeaveHandManager.getInstance().initTea(pdfTaskId);
        //开启同步状态下添加小黑板监听器
        PdfBridgeManager.getInstance().getNeedToDoHandInterface().initStudentListTeaListener();
        //获取当前的画笔配置信息
        pdfView.getSynHeadBar().getHandWritingTool().restoreHandWritingConfig(pdfView.getHandWritingToolsView().getHandWritingConfig());
        pdfView.setTitleLayoutVisible(View.GONE);
        pdfView.getSynHeadBar().setVisibility(View.VISIBLE);
        pptSyncBean.setTeaScale(mView.getInitZoom());
        pptSyncBean.setCommand(0);
        pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(204);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        //设置当前同步状态
        KeepSyncManager.setSynTaskInfo(13, pdfTaskId);
    }

    @Override
    public void onHandPressBack() {
        // The back key is swallowed while the answer sheet has changes or sync is on. Otherwise
        // the screen closes, unless the recording dialog takes over.
        if (mViewIsNull()) return;
        boolean hasChanged = PdfBridgeManager.getInstance().getAnswerSheetInterface().hasChanged();
        if (hasChanged) {
            return;
        }

        if (isSyncing()) {
            return;
        }
        if (!checkRecording()) {
            pdfView.finshActivity();
        }
    }

    /**
     * 返回的时候检测微课录制逻辑
     *
     * @return boolean 是否处理录制逻辑，true：处理录制逻辑，false：不处理录制逻辑
     */
    private boolean checkRecording() {
        // While this dialog is open, the course manager is flagged so saveMicroRecordCourse will
        // not stop the recording underneath it. Each button stops the recording, with or without
        // saving, and then clears the flag.
        if (isRecordingOrRecordPausing()) {
            mMicroRecordCourseManager.setShowingConfirmDialog(true);
            CommonDialogHelper.getInstance().setTitle("直接退出将不保存微课")
                    .setFirstButtonText("直接退出")
                    .setSecButtonText("保存并退出")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            mMicroRecordCourseManager.stopRecord(false);
                            mMicroRecordCourseManager.setShowingConfirmDialog(false);
                        }

                        @Override
                        public void secButtonClick() {
                            mMicroRecordCourseManager.stopRecord(true);
                            mMicroRecordCourseManager.setShowingConfirmDialog(false);
                        }
                    }).show();
            return true;
        }
        return false;
    }

    private boolean isRecordingOrRecordPausing() {
        // False when no course manager has been injected.
        return mMicroRecordCourseManager != null
                && (mMicroRecordCourseManager.isRecording() || mMicroRecordCourseManager.isRecordPausing());
    }

    /**
     * 学生进入同步状态
     */
    @Override
    public void studentEnter(Object object) {
        // While syncing, sends a full snapshot to the one student id carried by the payload:
        // command 6 with both layers, scroll state, initial zoom and draft flag. The heavy string
        // fields of the shared bean are then blanked. Any exception, for example a payload that is
        // not a String, is printed and swallowed.
        if (object == null) return;
        try {
            if (mViewIsNull()) return;
            if (isSyncing()) {
                String studentId = (String) object;
                pptSyncBean.setCommand(6);
                pptSyncBean.setSyncStr(syncOperStr);
                pptSyncBean.setDraftHw(pdfView.getHandWritingScratchView().getStrokes());
                pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
                pptSyncBean.setPdfScrollBean(mScrollBean);
                pptSyncBean.setTeaScale(mView.getInitZoom());//获取默认的放大比例
                pptSyncBean.setDraftS(isScratch());
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateByCanvas();
                socketMessage.setDataBean(pptSyncBean);
                socketMessage.setMessageType(204);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, studentId);
                LogUtils.d("chf", "老师发送所有数据 " + socketMessage.toString());
                pptSyncBean.setHandwriting("");
                pptSyncBean.setDraftHw("");
                pptSyncBean.setSyncStr("");
                ZhLog.logppt("学生:" + studentId + "进入!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步状态下向所有学生发送全部数据
     */
    public void sendAllData() {
        // Builds the same snapshot as studentEnter but broadcasts it to every student. Unlike
        // studentEnter, it does not check mView.
        if (isSyncing()) {
            pptSyncBean.setCommand(6);
            pptSyncBean.setSyncStr(syncOperStr);
            pptSyncBean.setDraftHw(pdfView.getHandWritingScratchView().getStrokes());
            pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
            pptSyncBean.setPdfScrollBean(mScrollBean);
            pptSyncBean.setTeaScale(mView.getInitZoom());//获取默认的放大比例
            pptSyncBean.setDraftS(isScratch());
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(204);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);//透传给所有的学生
            LogUtils.d("chf", "老师发送所有数据 " + socketMessage.toString());
            pptSyncBean.setHandwriting("");
            pptSyncBean.setDraftHw("");
            pptSyncBean.setSyncStr("");
        }

    }

    /**
     * 恢复从服务端拉取的当前页及相邻页笔记
     */
    public void recoverNoteCache(Object data) {
        try {
            if (mViewIsNull()) {
                HLog.d(TAG, "mViewIsNull");
                return;
            }

            if (data == null) {
                HLog.d(TAG, "null == object");
                return;
            }

            RecoverNoteCache recoverNoteCache = (RecoverNoteCache) data;

            // A server reply is tied to the page that was current when it was requested. If the
            // user has moved since then, it is dropped: a reply requested with centre 3 is ignored
            // on page 4, even though page 3 neighbours page 4.
            if (recoverNoteCache.getCenterPageNo() != curPage) {
                HLog.i(TAG, "不在当前页 curPage " + curPage + " recoverPage " + recoverNoteCache.getCenterPageNo());
                return;
            }


            String taskId = recoverNoteCache.getTaskId();
            int pageNumber = recoverNoteCache.getPageNo();
            // Replies for another task, or for a page more than one away from curPage, are also
            // ignored.
            if (!taskId.equals(pdfTaskId) || Math.abs(curPage - pageNumber) > 1) {
                return;
            }
            String handWrite = recoverNoteCache.getHandWrite();
            boolean isDraft = recoverNoteCache.isDraftStatus();
            HLog.d(TAG, "从服务端拉取最新" + (isDraft ? "草稿" : "") + "笔记 taskId " + recoverNoteCache.getTaskId() + " pageNo " + pageNumber + " 笔记长度 " + handWrite.length());
            // An empty reply marks the page in scratchPageMap or pageMap so it is not requested
            // again. A non-empty reply marks the layer dirty, so the next saveCurPages writes it
            // to a file, and is forwarded to students. The recorder's stroke file name is the page
            // number with .txt, with a draft prefix for the draft layer, for example draft3.txt.
            if (isDraft) {
                // On a student device, a reply that reports a draft makes the draft button
                // visible.
                if (recoverNoteCache.isHasDraft()) {
                    if (!RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        pdfView.getIvDraftView().setVisibility(View.VISIBLE);
                    }
                }
                //注意文件格式
                restoreToImage(pdfView.getHandWritingScratchView(), handWrite, pageNumber);
                if (microRecordManager != null) {
                    microRecordManager.updateStrokeFile(handWrite, "draft" + pageNumber + ".txt");
                }
                if (handWrite.length() > 0) {
                    //更新底下标记
                    scratchHasChange = true;
                    sendToStu(isDraft);
                } else {
                    scratchPageMap.put(pageNumber, true);
                }
            } else {
                //注意文件格式
                if (microRecordManager != null) {
                    microRecordManager.updateStrokeFile(handWrite, pageNumber + ".txt");
                }
                restoreToImage(pdfView.getHandWritingView(), handWrite, pageNumber);
                if (handWrite.length() > 0) {
                    //更新底下标记
                    noteHasChange = true;
                    sendToStu(isDraft);
                } else {
                    pageMap.put(pageNumber, true);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreToImage(PdfHandWritingView pdfHandWritingView, String handWrite, int pageNumber) {
        // After restoring a page's strokes, the view's own current offsets are applied again so
        // the restored strokes follow the scrolled position.
        pdfHandWritingView.restoreToImage(handWrite, pageNumber);
        pdfHandWritingView.scroll(pdfHandWritingView.getOffsetX(), pdfHandWritingView.getOffsetY());
    }

    /**
     * 草稿 - 点击事件
     */
    public void stuShowDraft() {
        if (mViewIsNull()) return;
        // Toggles the draft layer between VISIBLE and GONE, with rapid repeat clicks filtered out.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
            return;
        if (pdfView.getHandWritingScratchView().getVisibility() == View.GONE) {
            pdfView.getHandWritingScratchView().setVisibility(View.VISIBLE);
            pdfView.getIvDraftView().setSelected(true);
            //学生没开启同步才会执行
            if (!StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
                // When the student is not syncing, opening the draft asks the server for drafts of
                // curPage and its neighbours, and recoverNoteCache fills the layer as replies
                // arrive.
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, curPage - 1, curPage, true);
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, curPage, curPage, true);
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, curPage + 1, curPage, true);
            }
        } else {
            pdfView.getHandWritingScratchView().setVisibility(View.GONE);
            pdfView.getIvDraftView().setSelected(false);
        }
    }


    /**
     * 数据同步 - 重要
     */
    @Override
    public void studentGetSyncData(Object object) {
        if (object == null) return;
        if (mViewIsNull()) return;
        ZhLog.logppt("学生连接成功后获取老师最新状态:" + isSyncing());
        // The payload is a ClassRoomTaskSyncRecovery, and it is answered only while syncing.
        if (isSyncing()) {
            ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) object;
            sendStuSynData(recovery);
        }
    }

    /**
     * 向恢复连接的学生发送同步数据
     *
     * @param recovery
     */
    protected void sendStuSynData(ClassRoomTaskSyncRecovery recovery) {
        String classRoomId = recovery.getClassRoomId();
        // Only recoveries from this classroom are answered. The command 0 start message is resent
        // with recovery mode on to the user ids listed in the recovery.
        if (classRoomId.equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            recovery.getStudentId();
            pptSyncBean.setCommand(0);
            pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
            pptSyncBean.setRecoveryMode(true);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(204);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, recovery.getUserIds());
        }
    }


    @Override
    public void exitPptConnFaild(boolean isBackKey) {
        if (mViewIsNull()) return;
        // A bury event is recorded only when syncing and the exit did not come from the back key.
        if (isSyncing() && !isBackKey) {
            BuryHelper.setSyncBoundOffBury(1);
        }
    }

    /**
     * 获取要展示的数据
     *
     * @param classRoomId
     * @param deskTopId
     * @param sourceId
     * @param taskId
     * @param total
     * @param subTaskId
     * @param autoSyn
     */
    @Override
    public void setIntentData(String classRoomId, String deskTopId, String sourceId, String taskId, int total, String subTaskId, Boolean autoSyn) {
        // Must be called before onViewInit, since the cover manager is built with pdfTaskId.
        // autoSyn must not be null, because it is unboxed into isAutoSyn.
        pdfTaskId = taskId;
        isAutoSyn = autoSyn;
        this.subTaskId = subTaskId;

        // Puts the identifiers and the original page total into the shared sync bean, so every
        // later message carries them.
        pptSyncBean.setDesktopId(deskTopId);
        pptSyncBean.setSourceId(sourceId);
        pptSyncBean.setTaskId(pdfTaskId);
        pptSyncBean.setSubTaskId(subTaskId);
        pptSyncBean.setOriginTotalNumber(total);
    }

    public boolean isSyncing() {
        return isSyning;
    }


    /**
     * 同步状态下隐藏标题工具
     */
    public void titleLayoutOper(boolean ishide) {
        if (mViewIsNull()) return;
        if (isSyncing()) {
            // INVISIBLE, unlike GONE, keeps the title's space in the layout. Outside sync the
            // title is left alone.
            pdfView.setTitleLayoutVisible(ishide ? View.INVISIBLE : View.VISIBLE);
        }
    }


    public void stuAskForAllData() {
        //是自动课堂 或超管课堂 通知去拉取所有数据
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            ContextMessage.sendMsg("action_socket_notifi_teacher_pdf_has_entry", "");
        } else {
            HLog.d("cb", "开始发送消息获取pdf的同屏数据******* ");
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataString("" + StudentClassRoomConfig.getInstance().getStudentId());
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setMessageType(216);
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    @Override
    public void clearPdfSyncStatus(boolean isTea) {
        // Clears only the global teacher or student flag; isSyning is not touched.
        if (isTea) {
            ClassRoomConfig.getInstance().setPdfSyncStatus(false);
        } else {
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        }
    }

    @Override
    public void stuToolBarInit() {
        if (mViewIsNull()) return;
        pdfView.getHandWritingToolsView().setVisibility(View.GONE);
    }

    @Override
    public void stuToolBarSyncOper() {
        if (mViewIsNull()) return;
    }

    @Override
    public void teaToolBarPrepareOper() {
        if (mViewIsNull()) return;
        if (pdfView.teaCurrentDeskIsPrepare()) {
            showTvAsk();
        }
    }

    private void showTvAsk() {
    }


    public void recoverPptStatus() {
        if (mViewIsNull()) return;
        // Stores the view's current URL in the classroom config as the current page URL.
        ClassRoomConfig.getInstance().setCurrentPptPageUrl(pdfView.getWebViewUrl());
    }

    @Override
    public void pdfLockOper() {
        if (mViewIsNull()) return;
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
    }

    @Override
    public void updateLockStatus(Object data) {
        if (mViewIsNull()) return;
    }


    /**
     * 回收资源
     */
    @Override
    public void onPresenterDestory() {
        // Clears the global sync status and destroys the course recorder and the hand-raise helper
        // when they exist. Saving notes is done by the uploadNoteOnDestroy methods.
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        if (mMicroRecordCourseManager != null) {
            mMicroRecordCourseManager.onDestroy();
        }
        if (PdfBridgeManager.getInstance().getNeedToDoHandInterface() != null) {
            PdfBridgeManager.getInstance().getNeedToDoHandInterface().onDestroy();
        }


    }

    public boolean mViewIsNull() {
        // Checks only the base-class view.
        return mView == null;
    }

    /**
     * 老师缩放事件
     *
     * @param scale
     * @param coverScale
     * @param offsetX
     * @param offsetY
     */
    @Override
    public void pdfZoom(float scale, float coverScale, float offsetX, float offsetY) {
        // Stores the zoom and offsets in mScrollBean, sends them as type 2257 unless isIgnore is
        // set, and then scales the cover layer by coverScale, which is passed separately from the
        // PDF scale.
        mScrollBean.setZoom(scale);
        mScrollBean.setCurrentOffsetX(offsetX);
        mScrollBean.setCurrentOffsetY(offsetY);
        if (!isIgnore) {
            //老师同屏
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(mScrollBean);
            socketMessage.setMessageType(2257);
            sendMsg(socketMessage);
        }
        zoomCoverBlockView(coverScale);
    }

    private void sendMsg(SocketMessage socketMessage) {
        // Nothing is sent unless syncing. With the head bar locked, the message goes to everyone.
        // Otherwise, on the simple app it goes to the configured user id over the
        // student-to-teacher channel, and elsewhere only to the big-screen user.
        if (!isSyncing()) return;
        if (SynHeadBar.isLock()) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        } else if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
        }
    }

    public boolean isIgnore() {
        LogUtils.v("ggg", "isIgnore " + isIgnore);
        return isIgnore;
    }

    public void setIgnore(boolean ignore) {
        isIgnore = ignore;
        LogUtils.v("ggg", "setIgnore " + ignore);
    }

    /**
     * 老师滚动事件
     *
     * @param index
     * @param pageOffset
     * @param positionOffset
     * @param offsetX
     * @param offsetY
     */
    @Override
    public void pdfScroll(int index, float pageOffset, float positionOffset, float offsetX, float offsetY) {
        // Stores progress, offsets, page index and the page offset (in the scale field), and sends
        // type 2256 unless isIgnore is set. The cover layer is scrolled either way.
        mScrollBean.setProgress(positionOffset);
        mScrollBean.setCurrentOffsetX(offsetX);
        mScrollBean.setCurrentOffsetY(offsetY);
        mScrollBean.setPage(index);
        mScrollBean.setScale(pageOffset);
        if (!isIgnore) {
            //老师同屏
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(mScrollBean);
            socketMessage.setMessageType(2256);
            sendMsg(socketMessage);
        }
        scrollCoverBlockView(pageOffset, offsetX, offsetY);
    }

    public void scrollCoverBlockView(float pageOffset, float offsetX, float offsetY) {
        if (coverDataManager != null) {
            coverDataManager.scrollTo(pageOffset, offsetX, offsetY);
        }
    }

    public void zoomCoverBlockView(float scale) {
        if (coverDataManager != null) {
            coverDataManager.zoomTo(scale);
        }
    }

    /**
     * 清空当前页所有笔记
     */
    @Override
    public void clearAllNote() {
        // Marks the visible layer dirty so the cleared page is written by the next save.
        if (isScratch()) {
            setScratchHasChange(true);
        } else {
            setNoteHasChange(true);
        }
        if (microRecordManager != null) {
            // The micro-recording layer is chosen from the draft view's visibility, not from the
            // bean's draft flag.
            if (isScratch()) {
                microRecordManager.recordDraftHandWritingViewClear();
            } else {
                microRecordManager.recordHandWritingViewClear();
            }
        }
        // A single PenPointBean built from -100 goes through onLocalDataChanged, so the clear
        // travels the same incremental path as ordinary strokes.
        Vector<PenPointBean> list = new Vector<>();
        list.add(new PenPointBean(-100));
        onLocalDataChanged(list);
    }

    /**
     * 如果是老师
     * 本地笔记增量改变
     * 将数据透传到学生端
     */
    @Override
    public void onLocalDataChanged(Vector<PenPointBean> list) {
        // Wraps the increment as command 5 on type 204, tagged with the current draft state. It is
        // sent only when syncing, through sendMsg's routing.
        if (mViewIsNull()) return;
        //老师端增量发送 笔记
        pptSyncBean.setHandwritingList(list);
        pptSyncBean.setCommand(5);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        pptSyncBean.setDraftS(isScratch());
        socketMessage.setMessageType(204);
        sendMsg(socketMessage);
    }


    @Override
    public void drawHandWriting(Object object) {
        // Draws received real-time strokes into the layer chosen by the bean's draft flag, then
        // marks that layer dirty so it is saved.
        RestoreStokesBean restoreStokesBean = (RestoreStokesBean) object;
        List<PenPointBean> stroke = restoreStokesBean.getStokes();
        if (restoreStokesBean.isDraftStatus()) {
            PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(stroke, pdfView.getHandWritingScratchView());
        } else {
            PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(stroke, pdfView.getHandWritingView());
        }
        if (restoreStokesBean.isDraftStatus()) {
            setScratchHasChange(true);
        } else {
            setNoteHasChange(true);

        }

    }

    @Override
    public void onSaveGeometry(String strokes) {
        // A saved geometry shape is sent as type 281 in a SocketSendStrokeBean tagged with the
        // task detail id and the draft state. drawGeometry takes the same bean type.
        if (mViewIsNull()) return;
        //老师端将更新笔记 传输至学生端
        SocketMessage socketMessage = new SocketMessage();
        SocketSendStrokeBean sendStrokeBean = new SocketSendStrokeBean();
        sendStrokeBean.setStrokes(strokes);
        sendStrokeBean.setTaskId(pdfView.getTaskDetailId());
        sendStrokeBean.setDraftS(isScratch());
        socketMessage.setDataBean(sendStrokeBean);
        socketMessage.setMessageType(281);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(socketMessage);
    }


    public void draftOper(boolean status) {
        // Broadcasts the draft toggle as command 8. Opening the draft reloads the draft layer for
        // the page window; closing it saves dirty pages first. The recorder is then rebound, and
        // bindHandWritingView reads the draft flag just set on the shared bean.
        pptSyncBean.setDraftS(status);
        pptSyncBean.setCommand(8);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(204);
        socketMessage.setDataBean(pptSyncBean);
        sendMsg(socketMessage);
        if (status) {
            loadPage(curPage, status);
        } else {
            saveCurPages(curPage);
        }
        onDraftHandWritingVisibleChange(status);

    }

    public void draftOperSimple(boolean status) {
        // Only the command 8 broadcast, without loading, saving or updating the recorder.
        pptSyncBean.setDraftS(status);
        pptSyncBean.setCommand(8);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(204);
        socketMessage.setDataBean(pptSyncBean);
        sendMsg(socketMessage);
    }

    public void draftOper(Object data) {
        if (mViewIsNull()) return;
        if (data == null) return;
        PdfSyncBean bean = (PdfSyncBean) data;
        // Receiving side of the toggle: the draft layer's visibility follows the bean's draft
        // flag.
        pdfView.getHandWritingScratchView().setVisibility(bean.isDraftS() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void drawGeometry(Object data) {
        if (mViewIsNull()) return;
        if (data == null) return;
        SocketSendStrokeBean bean = (SocketSendStrokeBean) data;
        // Received geometry is placed on curPage, and the layer it lands on is marked dirty.
        if (bean.isDraftS()) {
            pdfView.getHandWritingScratchView().restoreToGeometryOnly(bean.getStrokes(), curPage);
            setScratchHasChange(true);
        } else {
            pdfView.getHandWritingView().restoreToGeometryOnly(bean.getStrokes(), curPage);
            setNoteHasChange(true);

        }


    }


    /**
     * 单点PPT同步命令
     *
     * @param object 数据对象
     */

    @Override
    public void synTeacherAll(Object object) {
        // Restores a teacher snapshot on the student side in four steps. The offsets are
        // multiplied by the container's current width and height, so 0.25 on an 800 px wide
        // container gives 200 px. Any running fling is stopped before the zoom, position and page
        // progress are applied.
        if (mViewIsNull()) return;
        if (object == null) return;
        PdfSyncBean pptSyncBean = (PdfSyncBean) object;
        HLog.d("cb", "拉老师数据");
        pptSyncBean.getRoomId();
        CustomLogHelper.logWithSave2Local(TAG, "pdf过程开启声网");
        // 刷新界面
        pdfView.getZoomPdfView().stopFling();
        //1.同屏
        PdfScrollBean pdfScrollBean = pptSyncBean.getPdfScrollBean();
        if (pdfScrollBean != null) {
            float offsetX = pdfScrollBean.getCurrentOffsetX() * pdfView.getRlContainer().getWidth();
            float offsetY = pdfScrollBean.getCurrentOffsetY() * pdfView.getRlContainer().getHeight();
            pdfView.getZoomPdfView().zoomCenteredTo(pdfScrollBean.getZoom(), new PointF(offsetX, offsetY));
            pdfView.getZoomPdfView().moveTo(offsetX, offsetY);
            pdfView.getZoomPdfView().setPositionOffset(pdfScrollBean.getProgress());
        }

        //2. 普通笔记
        String handwriting = pptSyncBean.getHandwriting();
        // Empty handwriting clears the layer instead of restoring it. Unfinished geometry is
        // cancelled before a full restore.
        if (!TextUtils.isEmpty(handwriting)) {
            //清屏更新
            pdfView.getHandWritingView().cancelGeometryView();
            PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(pdfView.getHandWritingView(), handwriting);
        } else {
            pdfView.getHandWritingView().clear();
        }

        //3. 草稿笔记显示
        if (pptSyncBean.isDraftS()) {
            pdfView.getHandWritingScratchView().setVisibility(View.VISIBLE);
        } else {
            pdfView.getHandWritingScratchView().setVisibility(View.GONE);
        }
        //4.草稿笔记笔记
        String draftHw = pptSyncBean.getDraftHw();
        if (!TextUtils.isEmpty(draftHw)) {
            //清屏更新
            pdfView.getHandWritingScratchView().cancelGeometryView();
            PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(pdfView.getHandWritingScratchView(), draftHw);
        } else {
            pdfView.getHandWritingScratchView().clear();
        }
    }


    public float getPDFHeight() {
        return pdfHeight;
    }

    @Override
    public void setPDFHeight(float pdfHeight) {
        this.pdfHeight = pdfHeight;
        // The height is also passed to the cover manager when it exists.
        if (coverDataManager != null) {
            coverDataManager.setMaterialHeight(pdfHeight);
        }
    }


    public void setMicroRecordCourseManager(PdfBridgeManager.IMicroRecordInterface microRecordCourseManager) {
        mMicroRecordCourseManager = microRecordCourseManager;
    }

    public void stopMicroRecord() {
        // Stops the sync recorder without a progress dialog and without a completion callback.
        if (needStopAndSaveMicroRecord()) {
            microRecordManager.setShowProgressDialog(false);
            microRecordManager.stopRecord(null);
        }

    }

    public void startMicroRecord() {
        // The course recorder starts with the current cover blocks as JSON, or with null when
        // there is no cover manager.
        if (mMicroRecordCourseManager != null) {
            String json = null;
            if (coverDataManager != null) {
                json = GsonUtil.toJsonStr(coverDataManager.getCoverBlocks());
            }
            mMicroRecordCourseManager.startRecord(json);
        }
    }

    public void saveMicroRecordCourse() {
        // Saves only while actively recording, not while paused, and only when the back-key
        // confirm dialog is not open.
        if (mMicroRecordCourseManager != null
                && mMicroRecordCourseManager.isRecording()
                && !mMicroRecordCourseManager.isShowingConfirmDialog()) {
            mMicroRecordCourseManager.stopRecord(true);
        }
    }

    private void showMicroRecordList(boolean showList) {
        if (mMicroRecordCourseManager != null) {
            mMicroRecordCourseManager.show(showList);
        }
    }

    public void onCoverBlockChange(List<CoverBlock> coverBlocks, CoverBlock coverBlock) {
        coverDataManager.onCoverBlockChange(coverBlocks, coverBlock);
    }

    @Override
    public void switchCoverMode(boolean isInCoverMode) {
        // Teacher only. Entering cover mode hides the title and narrator, turns off zooming,
        // preloads pages and halves the minimum zoom; leaving it restores the initial minimum. For
        // example, an initial zoom of 1.2 gives a minimum of 0.6 in cover mode.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            return;
        }

        if (isInCoverMode) {
            // Under a screen-config flag, entering cover mode also switches the tool view's
            // gesture toggle on.
            if (ScreenConfig.isShowWxQrCode()) {
                pdfView.getHandWritingToolsView().toggleSwitchGesture(true);
            }
        }
        pdfView.setTitleLayoutVisible(isInCoverMode ? View.GONE : View.VISIBLE);
        pdfView.switchNarratorViewStatus(!isInCoverMode);

        ZoomPDFView zoomPdfView = pdfView.getZoomPdfView();
        zoomPdfView.setZoomEnable(!isInCoverMode);

        if (isInCoverMode) {
            zoomPdfView.loadPages();
            zoomPdfView.setMinZoom(pdfView.getInitZoom() / 2);
        } else {
            zoomPdfView.setMinZoom(pdfView.getInitZoom());
        }
        // Once the PDF height is known, the zoom is reset to the initial value around the view
        // centre.
        if (pdfHeight != 0) {
            zoomPdfView.zoomCenteredTo(pdfView.getInitZoom(), new PointF(zoomPdfView.getWidth() / 2f, zoomPdfView.getHeight() / 2f));
        }
        coverDataManager.switchCoverEditMode(isInCoverMode);
    }

    public void updateCoverBlockStatus(CoverBlockStatusBean coverBlockStatusBean) {
        coverDataManager.updateCoverBlockStatus(coverBlockStatusBean);

    }

    @Override
    public void onCoverBlockChange(CoverBlock coverBlock, int index) {
        // Callback from CoverDataManager. While syncing, it broadcasts the block's hidden state
        // and index as type 2259 directly rather than through sendMsg, so the head-bar lock
        // routing does not apply.
        if (isSyncing()) {
            CoverBlockStatusBean coverBlockStatusBean = new CoverBlockStatusBean();
            coverBlockStatusBean.setHidden(coverBlock.isHidden());
            coverBlockStatusBean.setIndex(index);

            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(coverBlockStatusBean);
            socketMessage.setMessageType(2259);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    public void setSlideCoverEnable(boolean isSlideCoverEnable) {
        if (coverDataManager != null) {
            coverDataManager.setSlideEnable(isSlideCoverEnable);
        }
    }

    public String getSubTaskId() {
        // Uses pdfTaskId when no subtask id was given.
        return StringUtils.isEmpty(subTaskId) ? pdfTaskId : subTaskId;
    }

    @Override
    public void onMicroRecordStart() {
    }

    @Override
    public void onMicroRecordStop() {

    }

    private void startMicroRecordForSync() {
        // Builds a recorder over the micro-record root, this task's note directory and the view's
        // URL. It binds the handwriting layers and the PDF view, then starts recording. Each call
        // replaces microRecordManager.
        if (!needMicroRecordForSync()) {
            return;
        }
        String courseRootDir = FilePathUtil.getMicroRecordPath();
        String pdfHandWritingPath = FilePathUtil.getNotePath() + File.separator + pdfTaskId;
        String pdfPath = pdfView.getWebViewUrl();
        Log.d(TAG, "taskId:" + pdfTaskId + " courseRootDir:" + courseRootDir
                + " pdfNoteDir:" + pdfHandWritingPath + " pdfPath:" + pdfPath);
        microRecordManager = new MicroRecordManager(null, pdfTaskId, courseRootDir, pdfHandWritingPath, pdfPath);
        bindHandWritingView();
        microRecordManager.bindPdfView(pdfView.getZoomPdfView());
        microRecordManager.startRecord();
    }

    private void bindHandWritingView() {
        microRecordManager.binderHandWritingView(pdfView.getHandWritingView());
        // The draft layer is bound only when the shared bean's draft flag is set.
        if (pptSyncBean.isDraftS()) {
            microRecordManager.binderDraftHandWritingView(pdfView.getHandWritingScratchView());
        }
    }

    protected boolean needMicroRecordForSync() {
        // Overridable. A record type of 1 from ScreenRecordManager turns sync recording on.
        return ScreenRecordManager.getInstance().getRecordType() == 1;
    }

    private boolean needStopAndSaveMicroRecord() {
        return microRecordingSafe();
    }

    private boolean microRecordingSafe() {
        return microRecordManager != null && microRecordManager.isRecording();
    }

    private void onDraftHandWritingVisibleChange(boolean isShowing) {
        // Acts only while the sync recorder is running: it rebinds the layers and records the
        // draft layer's show or hide.
        if (microRecordingSafe()) {
            bindHandWritingView();
            microRecordManager.recordDraftHandWritingViewAction(isShowing);
        }
    }

    @Override
    public void sendOnLineNotification(String remarkId) {
    }
}
