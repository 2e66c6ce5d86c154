/*
 * Holds a PPT screen's state: the current page index and step, whether the scratch layer is open,
 * and whether sync is on. It links the player, the two handwriting layers and the socket service.
 * On a local page change it first saves the leaving page's notes to file and database, then loads
 * the new page's notes. While syncing, the same events go out through one shared PptSyncBean whose
 * command number says what happened. The methods after the closing marker apply received beans:
 * they switch the page, replace whole stroke layers, and set flags that keep the next local page
 * or media report from being sent out.
 */
package com.xh.ppt.presenter.impl;

import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.commbean.PptSyncBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.Vector;

/**
 * PPT播放：老师端开启同步后，翻页、全屏、草稿和笔迹以 PptSyncBean（消息类型4）发给学生；
 * 同步页（学生、跟随的老师）收到后照做。每页笔记按页码（index+1）存在本地笔记文件里。
 */
public class PptDisplayPresenter extends XhBasePresenter<BasePptDisplayActivity> {

    /**
     * One bean reused for every message. Fields set for one send stay in it for the next, which is
     * why the stroke fields are emptied after each full send.
     */
    private final PptSyncBean pptSyncBean = new PptSyncBean();
    /**
     * Holds one listener at a time, which every callback below removes.
     */
    private final SynStateHelper synStateHelper = new SynStateHelper();
    private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;
    /**
     * While false, send does nothing, so the teacher's page, draft and stroke events stay local.
     */
    private boolean isSyning;
    private boolean lock = true;
    /**
     * Set by pageChange so that sendCurrentTimeLine does not send page reports out; setIgnorePage
     * clears it.
     */
    private boolean ignorePage;
    /**
     * Set by pageVideoAudioChange so that media reports are not sent out; setIgnoreMedia clears
     * it.
     */
    private boolean ignoreMedia;
    /**
     * Decides whether the scratch layer is saved, loaded and sent along with the main layer.
     */
    private boolean isDraft;
    /**
     * Zero-based page index; notes are stored under curIndex + 1, so index 0 is page 1.
     */
    private int curIndex;
    private int curStep;

    public void setIntentData(String desktopId, String sourceId, String subTaskId) {
        // These ids ride in the shared bean and so go out with every message.
        pptSyncBean.setTaskId(mView.getTaskDetailId());
        pptSyncBean.setDesktopId(desktopId);
        pptSyncBean.setSourceId(sourceId);
        pptSyncBean.setSubTaskId(subTaskId);
    }

    public OnHandsUpStatusHelper.SyncCloseConfirmListener getSyncCloseConfirmListener() {
        return syncCloseConfirmListener;
    }

    public void setSyncCloseConfirmListener(OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
        this.syncCloseConfirmListener = listener;
    }

    public void clearSynCloseListener() {
        syncCloseConfirmListener = null;
    }

    public boolean isSyncing() {
        return isSyning;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setIgnorePage(boolean ignorePage) {
        this.ignorePage = ignorePage;
    }

    public void setIgnoreMedia(boolean ignoreMedia) {
        this.ignoreMedia = ignoreMedia;
    }

    private void send(int command) {
        // Every command below goes out as message type 4 to all students, and only while syncing.
        if (!isSyning) return;
        pptSyncBean.setCommand(command);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(4);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 开启同步，已在同步中时是关闭同步
     */
    public void startSync() {
        if (mView == null) return;
        // Acts as a toggle: while syncing it stops sync instead.
        if (isSyning) {
            stopSync(mView.isAutoSyn());
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        String taskId = mView.getTaskDetailId();
        synStateHelper.setStartSynState(taskId, new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int statusCode) {
                // isSyning is set before send(0) and sendAllData, since both do nothing while it
                // is false.
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                if (mView == null) return;
                ClassRoomConfig.getInstance().setPptSyncStatus(true);
                OnSyncStatusHelper.getInstance().doSyncStatus(true);
                isSyning = true;
                // The local tool settings are copied to the sync head bar, and stopSyncLocal
                // copies them back.
                mView.getSynHeadBar().getHandWritingTool().restoreHandWritingConfig(mView.getHandWritingToolsView().getHandWritingConfig());
                mView.setSyncViews(true);
                View area = mView.getBlackboardContainer();
                // The board area size in pixels goes out with the start command.
                pptSyncBean.setTeaAreaWidth(area.getWidth());
                pptSyncBean.setTeaAreaHeight(area.getHeight());
                pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
                pptSyncBean.setRecoveryMode(false);
                send(0);
                sendAllData();
                PrePareToolManager.prepareSynStatus(taskId, true);
            }

            @Override
            public void setSynStateFailed(int statusCode, String errorCode, int code, String msg, String desc) {
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                // On failure isSyning stays false and nothing is sent.
                ToastUtils.showShort("开启同步失败:" + msg);
            }
        });
    }

    public void stopSync(boolean isAutoClick) {
        if (mView == null) return;
        // The server is told first; local sync ends only on success, so after a failure sync stays
        // on.
        synStateHelper.setStopSynState(mView.getTaskDetailId(), new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int statusCode) {
                synStateHelper.removeListener();
                stopSyncLocal();
                if (isAutoClick && mView != null) {
                    mView.finshActivity();
                }
            }

            @Override
            public void setSynStateFailed(int statusCode, String errorCode, int code, String msg, String desc) {
                synStateHelper.removeListener();
                ToastUtils.showShort("" + code + msg);
            }
        });
    }

    private void stopSyncLocal() {
        // Command 1 is sent before isSyning is cleared, because send is silent once it is false.
        send(1);
        isSyning = false;
        ClassRoomConfig.getInstance().setPptSyncStatus(false);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        saveCurrentPageNoteCache(false);
        if (mView == null) return;
        mView.getHandWritingToolsView().restoreHandWritingConfig(mView.getSynHeadBar().getHandWritingTool().getHandWritingConfig());
        mView.setSyncViews(false);
    }

    public void setFullscreen(boolean fullscreen) {
        if (mView == null) return;
        mView.setFullscreenView(fullscreen);
        // Command 2 means fullscreen and 3 means normal.
        send(fullscreen ? 2 : 3);
    }

    public void screenShotCreateTask(View view, int position) {
        if (mView == null) return;
        // Hand-raise calls are held off until capture succeeds or fails, and pending shapes on
        // both layers are cancelled first.
        OnHandsUpStatusHelper.getInstance().setCallPermit(false);
        CommonDialogHelper.getInstance().showProgress(false);
        mView.getHandWritingView().cancelGeometryView();
        mView.getScratchView().cancelGeometryView();
        ScreenshotViewUtil.getInstance().saveViewBitmap(80, view, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imagePath) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
                if (mView == null) return;
                CropScreenActivity.launcherCropScreenActivity(imagePath, 8, mView.getIsFromPrepareDeskTop());
            }

            @Override
            public void onFailedResult(String errorMsg) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    public void createTaskSuccess(TaskDetail detail) {
        if (mView == null) return;
        ToastUtils.showShortSafe("创建任务成功");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(detail);
        // Message type 0 goes to all students whether or not sync is on.
        socketMessage.setMessageType(0);
        socketMessage.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public void recoverPptStatus() {
        if (mView == null) return;
        ClassRoomConfig.getInstance().setCurrentPptPageUrl(mView.getPptWebView().getUrl());
    }

    public void teaToolBarPrepareOper() {
        if (mView == null) return;
        // 备课桌面里没有学生，不显示举手提问
        if (mView.getIsFromPrepareDeskTop()) {
            mView.getUnSynHeadBar().hideAsk();
        }
    }

    /**
     * 同步中返回键不退出，须先关闭同步
     */
    public void onHandPressBack() {
        if (mView == null) return;
        if (isSyning) {
            ToastUtils.showShort("请先关闭同步");
            return;
        }
        mView.finshActivity();
    }

    /**
     * 播放器报告当前页：换页时存旧页笔记、载新页笔记；老师同步中发给学生
     */
    public void sendCurrentTimeLine(int index, int step, int trigger, boolean isQuiz, long bufferTime, boolean isTeacher) {
        if (mView == null) return;
        // Example: with curIndex 2 and index 3, page 3's notes (and its draft if open) are saved,
        // curIndex becomes 3, and page 4's notes are loaded. Saving must come before curIndex
        // changes, or the notes would be written to the new page.
        if (index != curIndex) {
            saveCurrentPageNoteCache(false);
            if (isDraft) {
                saveCurrentPageNoteCache(true);
            }
            curIndex = index;
            loadPageNote();
        }
        curStep = step;
        pptSyncBean.setIndex(index);
        pptSyncBean.setStep(step);
        // Only a teacher's report is sent, and not one that follows a received page change.
        if (isTeacher && !ignorePage) {
            send(4);
        }
    }

    public void sendMediaTimeLineExactly(int index, int step, double time, int type, long bufferTime, int controlsSource) {
        // The media time is cut to whole units, so 12.7 becomes 12.
        baseSendMediaTimeLine(index, step, (int) time, type, bufferTime, mView != null && mView.isTeacher());
    }

    public void baseSendMediaTimeLine(int index, int step, int trigger, int type, long bufferTime, boolean isTeacher) {
        if (!isTeacher || ignoreMedia) return;
        pptSyncBean.setIndex(index);
        pptSyncBean.setStep(step);
        // The text reads "type,trigger", so type 1 at trigger 30 sends "1,30" with command 9.
        pptSyncBean.setSyncStr(type + "," + trigger);
        send(9);
    }

    /**
     * Any sync text is sent as command 4 with the bean's current index and step.
     */
    public void baseSendSynchronous(String info) {
        pptSyncBean.setSyncStr(info);
        send(4);
    }

    public void onPageLoadedExecute(boolean isTeacher, boolean isSync) {
        if (mView == null) return;
        // Resets to the first page without saving, then loads its notes.
        curIndex = 0;
        loadPageNote();
        if (isTeacher) {
            sendAllData();
        }
    }

    /**
     * 草稿层打开时载入当前页草稿，关闭时保存；同步中告诉学生
     */
    public void draftOper(boolean status) {
        if (status != isDraft) {
            // Saves the layer that was open before the change: opening saves the main layer,
            // closing saves the draft. Command 8 then carries the new flag.
            saveCurrentPageNoteCache(isDraft);
        }
        isDraft = status;
        pptSyncBean.setDraftS(status);
        send(8);
    }

    public void draftOper(Object data) {
        // A receiving screen takes only the draft flag from the bean.
        isDraft = ((PptSyncBean) data).isDraftS();
    }

    public void draftSaveOrRecover(boolean scratchPaper) {
        if (mView == null) return;
        if (scratchPaper) {
            // Reloads the scratch layer from the current page's draft file.
            mView.getScratchView().restoreToImage(NoteFileManager.getInstance().readNoteDraft(mView.getTaskDetailId(), curIndex + 1));
        } else {
            saveCurrentPageNoteCache(true);
        }
    }

    public void saveCurrentPageNoteCache(boolean draft) {
        if (mView == null) return;
        String taskId = mView.getTaskDetailId();
        int page = curIndex + 1;
        if (draft) {
            // Strokes go to the page's note file, and the returned path is recorded per page in
            // the note database.
            String localPath = NoteFileManager.getInstance().writeNoteDraft(taskId, mView.getScratchView().getStrokes(), page);
            NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(taskId, page, localPath);
        } else {
            String localPath = NoteFileManager.getInstance().writeNote(taskId, mView.getHandWritingView().getStrokes(), page);
            NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, page, localPath);
        }
    }

    public void onMyDestroySaveNote() {
        // The main layer is always saved, and the draft only while the scratch layer is open.
        saveCurrentPageNoteCache(false);
        if (isDraft) {
            saveCurrentPageNoteCache(true);
        }
    }

    private void loadPageNote() {
        HandWritingView view = mView.getHandWritingView();
        // Clearing first means an empty or missing note leaves a blank page rather than the old
        // strokes. Callers check mView before calling this.
        view.clear();
        view.restoreToImage(NoteFileManager.getInstance().readNote(mView.getTaskDetailId(), curIndex + 1));
        if (isDraft) {
            mView.getScratchView().clear();
            mView.getScratchView().restoreToImage(NoteFileManager.getInstance().readNoteDraft(mView.getTaskDetailId(), curIndex + 1));
        }
    }

    public void updateNewPageHandWriting(Object obj) {
        recoverNoteCache(obj);
    }

    /**
     * 服务端拉回的某页笔记：是当前页时画上
     */
    public void recoverNoteCache(Object obj) {
        if (mView == null || obj == null) return;
        RecoverNoteCache cache = (RecoverNoteCache) obj;
        // Ignored unless it is for this task and the current page; pageNo is one-based, as
        // curIndex + 1.
        if (!TextUtils.equals(cache.getTaskId(), mView.getTaskDetailId()) || cache.getPageNo() != curIndex + 1) return;
        HandWritingView view = cache.isDraftStatus() ? mView.getScratchView() : mView.getHandWritingView();
        view.clear();
        view.restoreToImage(cache.getHandWrite());
    }

    /**
     * 关闭同步后上传本任务还未上传的笔记
     */
    public void stopSyncUploadAndReport() {
        if (mView == null) return;
        StartServiceHelper.getInstance().startRecoverNoteCacheService(mView.getTaskDetailId());
    }

    public void studentEnter(Object obj) {
        if (mView == null || !isSyning) return;
        // Full strokes go only to the students named by obj, as command 6, and are cleared right
        // after.
        fillAll();
        pptSyncBean.setCommand(6);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(4);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, (String) obj);
        clearAll();
    }

    public void studentGetSyncData(Object obj) {
        if (mView == null || !isSyning) return;
        ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) obj;
        if (recovery.getClassRoomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            // Command 0 in recovery mode goes only to the listed users, and only for this
            // classroom. The flag is reset afterward so later sends are not marked as recovery.
            pptSyncBean.setCommand(0);
            pptSyncBean.setRecoveryMode(true);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(4);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, recovery.getUserIds());
            pptSyncBean.setRecoveryMode(false);
        }
    }

    public void sendAllData() {
        if (mView == null || !isSyning) return;
        fillAll();
        // Sends both layers, the draft flag, index and step as command 6.
        send(6);
        clearAll();
    }

    private void fillAll() {
        pptSyncBean.setHandwriting(mView.getHandWritingView().getStrokes());
        pptSyncBean.setDraftHw(mView.getScratchView().getStrokes());
        pptSyncBean.setDraftS(isDraft);
        pptSyncBean.setIndex(curIndex);
        pptSyncBean.setStep(curStep);
    }

    private void clearAll() {
        // Clearing keeps the smaller messages that follow from carrying full strokes.
        pptSyncBean.setHandwriting("");
        pptSyncBean.setDraftHw("");
    }

    public void exitPptConnFaild(boolean isConn) {
        if (mView == null) return;
        // Only logs; sync state is left as it is.
        if (!isConn && isSyning) {
            ZhLog.logppt("老师与盒子断开，ppt同步中");
        }
    }

    /**
     * 老师本地一笔画完：同步中把当前层整页笔迹发给学生
     */
    public void onLocalDataChanged(Vector list) {
        if (mView == null || !isSyning) return;
        pptSyncBean.setDraftS(isDraft);
        // Sends the whole open layer as command 5, not just the newest stroke, and clears it after
        // sending.
        pptSyncBean.setHandwriting((isDraft ? mView.getScratchView() : mView.getHandWritingView()).getStrokes());
        send(5);
        pptSyncBean.setHandwriting("");
    }

    /**
     * 锁屏状态由同步头栏自己收消息处理
     */
    public void updateLockStatus(Object obj) {
    }

    /**
     * PPT页不录微课，没有要停的录制
     */
    public void stopMicroRecord() {
    }

    public void onPresenterDestory() {
        // Ends sync locally only: command 1 is sent and notes are saved, but the server is not
        // called.
        if (isSyning) {
            stopSyncLocal();
        }
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
    }

    // 以下为同步页收到的老师操作

    public void pageChange(Object obj) {
        if (mView == null) return;
        PptSyncBean bean = (PptSyncBean) obj;
        // Set before goToPage so the page reports that follow are not sent out.
        ignorePage = true;
        mView.goToPage(bean.getIndex(), bean.getStep());
    }

    public void pageVideoAudioChange(Object obj) {
        if (mView == null) return;
        PptSyncBean bean = (PptSyncBean) obj;
        ignoreMedia = true;
        mView.goToPage(bean.getIndex(), bean.getStep());
    }

    public void handWritingIncrement(Object obj) {
        onlyHandWriting(obj);
    }

    public void handWritingAll(Object obj) {
        if (mView == null) return;
        PptSyncBean bean = (PptSyncBean) obj;
        // The leaving page's notes are saved before curIndex moves, just as in
        // sendCurrentTimeLine.
        if (bean.getIndex() != curIndex) {
            saveCurrentPageNoteCache(false);
            if (isDraft) {
                saveCurrentPageNoteCache(true);
            }
            curIndex = bean.getIndex();
        }
        // Both layers are replaced from the bean rather than loaded from files, and pageChange
        // then moves the player.
        isDraft = bean.isDraftS();
        restore(mView.getHandWritingView(), bean.getHandwriting());
        restore(mView.getScratchView(), bean.getDraftHw());
        pageChange(obj);
    }

    public void onlyHandWriting(Object obj) {
        if (mView == null) return;
        PptSyncBean bean = (PptSyncBean) obj;
        // Replaces the whole chosen layer with the received strokes.
        restore(bean.isDraftS() ? mView.getScratchView() : mView.getHandWritingView(), bean.getHandwriting());
    }

    public void handWritingRecovery(Object obj) {
        handWritingAll(obj);
    }

    public void handWritingGraphic(Object obj) {
        onlyHandWriting(obj);
    }

    private void restore(HandWritingView view, String strokes) {
        // Clears first so the received strokes replace the layer instead of adding to it.
        view.clear();
        view.restoreToImage(strokes);
    }
}
