/*
 * Teacher-side slide display that joins a web slide view, two handwriting layers and a sync head
 * bar, reporting itself as the teacher to every presenter call that takes a role flag.
 * handlingRoleBusiness wires it up once: head bar and menu listeners, scratch paper and hands-up
 * observers, then either starts live sync (isAutoSyn) or runs in local mode with the title bar and
 * a close button. Timeline callbacks from the slide page go to the presenter, with the page
 * timeline only sent when it changes. Bus messages arrive in onMsgEvent, and in auto-sync mode
 * dealFromSimple also runs the numbered sync commands. Teardown goes through clear(), which runs
 * at most once, followed by a close message to students.
 */
package com.xh.ppt.ui.impl.tea;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.ppt.presenter.impl.PptDisplayPresenter;
import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.ppt_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.Vector;

/**
 * Inherits the views, presenter and flags such as isAutoSyn, isPreview and taskId from the base
 * activity.
 */
public class TeaPptDisplayActivity extends BasePptDisplayActivity {

    /**
     * Built in initMenu; the tapped item's position is passed to screenShotCreateTask, while the
     * ask buttons always pass 0.
     */
    private XhFloatMenu floatMenu;

    /**
     * The order matters: the presenter records the draft state first, the local views are
     * switched, and only then is the page saved or recovered. dealFromSimple also calls this for
     * sync command 8, so a remote draft toggle takes the same path as a local tap.
     */
    HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = new HandToolObserver.IAddScratchPaperObserver() {
        @Override
        public void onScratchClicked(boolean scratchPaper) {
            presenter.draftOper(scratchPaper);
            switchDraftState(scratchPaper);
            presenter.draftSaveOrRecover(scratchPaper);
        }
    };

    /**
     * Registered in handlingRoleBusiness and removed in clear(). Starting an explanation and a
     * student closing one both run initStartExplain; stopping one only shows the bar again.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {

        @Override
        public void onStartExplain() {
            initStartExplain();
        }

        @Override
        public void onStuCloseExplain() {
            initStartExplain();
        }

        @Override
        public void onStopExplain() {
            synHeadBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync(OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
            //通知presenter需要关闭同步权限了，等待presenter确认，才真正的执行关闭同步操作
            presenter.setSyncCloseConfirmListener(listener);
            // The listener is kept by the presenter until the user answers the sync bar's quit
            // menu opened here. onSynClose confirms it with true and onQuitDialogDismiss with false.
            synHeadBar.getCloseView().callOnClick();
        }
    };
    /**
     * The last page timeline sent. All start at -1, so the first report passes the change check
     * unless it is exactly (-1, -1, -1).
     */
    private int curIndex = -1;
    private int curStep = -1;
    private int curTrigger = -1;
    /**
     * Set once clear() has run for prepare_existence_syn, so onMyDestroy does not run it again.
     */
    private boolean isClear;


    @Override
    public boolean isTeacher() {
        return true;
    }

    @Override
    public void handlingRoleBusiness() {
        // The narrator entry needs one of these roles and entry from the prepare desktop; its
        // clicks reach baseOnClick through this activity.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() ||
                RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            //仅在准备桌面进入时，才显示旁白入口
            if (isFromPrepareDeskTop) {
                taskNarratorIv.setVisibility(View.VISIBLE);
                taskNarratorIv.setOnClickListener(this);
            }
        }

        // Shared by the expand views of both head bars. It requests the opposite of the view's
        // selected state, so a selected view asks to leave fullscreen. Gesture switching also
        // needs the tools to exist and the QR config.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setFullscreen(!v.isSelected());
                if (handWritingTools != null && ScreenConfig.isShowWxQrCode()) {
                    handWritingTools.toggleSwitchGesture(v.isSelected());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        synHeadBar.getExpanseView().setOnClickListener(onClickListener);
        getUnSynHeadBar().getExpanseView().setOnClickListener(onClickListener);

        // Ask buttons are added only outside preview and outside the training platform. Both bars
        // use the same logic: the network check returns early, fast repeat taps are dropped, and
        // the click is tracked on every path.
        if (!isPreview && !ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            getUnSynHeadBar().showAsk(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetWorkCheckHelper.getInstance()
                            .noNetWorkCheck(netWorkStatus)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (!QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                        presenter.screenShotCreateTask(rlContainer, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            getSynHeadBar().showAsk(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetWorkCheckHelper.getInstance()
                            .noNetWorkCheck(netWorkStatus)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (!QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                        presenter.screenShotCreateTask(rlContainer, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }


        // Answers the confirmation that onCloseSync left with the presenter: closing confirms true
        // and then stops sync; dismissing the dialog confirms false and keeps syncing.
        getSynHeadBar().setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                if (presenter.getSyncCloseConfirmListener() != null) {
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(true);
                }
                presenter.stopSync(isAutoSyn);
            }

            @Override
            public void onQuitDialogDismiss() {
                if (presenter.getSyncCloseConfirmListener() != null) {
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(false);
                }
            }

            @Override
            public void onLockChange(boolean lock) {
                presenter.setLock(lock);
            }
        });

        initMenu();

        // Restores the slide state before the teacher toolbar is prepared.
        presenter.recoverPptStatus();
        presenter.teaToolBarPrepareOper();

        //未同步时恢复本地笔记缓存
        if (!ClassRoomConfig.getInstance().getPptSyncStatus()) {
            ZhLog.logForNoteCahe("老师进入ppt页面开始恢复数据:" + taskId);
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }

        /**显示草稿纸按钮*/
        handWritingTools.setScratchPaperBtnVisibility(true);
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);
        /**注册举手状态监听*/
        OnHandsUpStatusHelper.getInstance().setSyncType(12);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        /**初始化弹幕控制*/
        BarrageManager.getInstance().init();

        // Two-finger erasing is turned off while syncing and back on in local mode; clear() sets
        // it back to true on exit.
        if (isAutoSyn) {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
            presenter.startSync();
        } else {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            rlTitleLayout.setVisibility(View.VISIBLE);
            PrePareToolManager.prepareSynFinish(taskId);
        }

        setClickListener();

        // Page turns from the tool bar run the slide page's own ExecNext or ExecGoBack script in
        // the web view.
        if (ScreenConfig.isShowWxQrCode()) {
            handWritingTools.registerTogglePageObserver(true, true, new HandToolObserver.ITogglePageObserver() {
                @Override
                public void onTogglePage(boolean toNextPage) {
                    pptWebView.loadUrl(toNextPage ? "javascript:ExecNext()" : "javascript:ExecGoBack()");
                }
            });
        }

        // In sync mode, tool setting changes go to students over the sync channel. In local mode a
        // close button is shown only under the QR config, and it finishes the activity.
        if (isAutoSyn) {
            handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
                @Override
                public void onConfigChange(HandWritingToolMoreConfig handWritingToolMoreConfig) {
                    SynChannelManager.getInstance().sendToolConfigChange(handWritingToolMoreConfig);
                }
            });
        } else {
            handWritingTools.setCloseActivityButtonVisibility(ScreenConfig.isShowWxQrCode());
            handWritingTools.registerCloseActivityObserver(new HandToolObserver.ICloseActivityObserver() {
                @Override
                public void onCloseActivity(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * The view starts selected, so the first qualifying tap deselects it and calls animUp.
     * Returning false leaves every touch to the web view itself.
     */
    private void setClickListener() {
        pptWebView.setSelected(true);
        pptWebView.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            int touchSlop = ViewConfiguration.getTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts as a tap only if the finger lifts inside the centre area and moved no
                    // more than the touch slop on each axis from where it went down.
                    if (isCenter(event) && Math.abs(event.getX() - x) <= touchSlop && Math.abs(event.getY() - y) <= touchSlop) {
                        pptWebView.setSelected(!pptWebView.isSelected());
                        if (pptWebView.isSelected()) {
                            getSynHeadBar().animDown();
                        } else {
                            getSynHeadBar().animUp();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Uses integer thirds and strict bounds. For a 1920 x 1080 screen, x must be in (640, 1280)
     * and y in (360, 720).
     */
    private boolean isCenter(MotionEvent event) {
        int w = SimpleCommonUtils.getRealWidth();
        int h = SimpleCommonUtils.getRealHeight();
        if (event.getX() > w / 3 && event.getX() < w * 2 / 3 && event.getY() > h / 3 && event.getY() < h * 2 / 3) {
            return true;
        }
        return false;
    }

    private void initStartExplain() {
        // INVISIBLE keeps the bar's layout space. Geometry tools on both handwriting layers are
        // cancelled while an explanation runs.
        synHeadBar.setVisibility(View.INVISIBLE);
        handWritingView.cancelGeometryView();
        handWritingWritingPaperView.cancelGeometryView();
    }

    @Override
    public void baseOnClick(View v) {
        int i = v.getId();
        // The close icon and the back key both go through onHandPressBack.
        if (i == R.id.ivClose) {
            presenter.onHandPressBack();

        } else if (i == R.id.taskNarratorIv) {
            HLog.d("TeaPdfActivity", "点击进入ppt旁白任务设置taskId: " + taskId);
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(taskId, -3L));
        }
    }

    /**
     * Only a change in index, step or trigger resends. For example, (3, 0, 1) followed by (3, 0,
     * 1) with another bufferTime or isQuiz sends nothing. The ignore-page flag is cleared either
     * way.
     */
    @Override
    public void baseSendCurrentTimeLine(int index, int step, int trigger, boolean isQuiz, long bufferTime) {
        if (this.curIndex != index || this.curStep != step || this.curTrigger != trigger) {
            this.curIndex = index;
            this.curStep = step;
            this.curTrigger = trigger;
            presenter.sendCurrentTimeLine(index, step, trigger, isQuiz, bufferTime,
                    isTeacher());
        }
        presenter.setIgnorePage(false);
    }

    @Override
    public void baseSendMediaTimeLineExactly(int index, int step, double time, int type,
                                             long bufferTime, int controlsSource) {
        presenter.sendMediaTimeLineExactly(index, step, time, type,
                bufferTime, controlsSource);
    }

    @Override
    public void baseSendMediaTimeLine(int index, int step, int trigger, int type, long bufferTime) {
        // Media timelines are not checked for repeats; every call is sent and then the
        // ignore-media flag is cleared.
        presenter.baseSendMediaTimeLine(index, step, trigger, type,
                bufferTime, isTeacher());
        presenter.setIgnoreMedia(false);
    }

    @Override
    public void baseSendSynchronous(String info) {
        presenter.baseSendSynchronous(info);
    }

    @Override
    public void onPageLoadedOper() {
        presenter.onPageLoadedExecute(isTeacher(), false);
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onHandPressBack();
            return true;

        } else {
            return super.onMyKeyDown(keyCode, event);
        }
    }

    /**
     * Item positions follow the string array order. With no network the tap is dropped after the
     * helper's check.
     */
    public void initMenu() {
        floatMenu = new XhFloatMenu(this);
        floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.ppt_task_oper_material));
        floatMenu.setOnItemClickListener((v, pos) -> {
            if (NetWorkCheckHelper.getInstance()
                    .noNetWorkCheck(netWorkStatus)) {
                return;
            }
            ((PptDisplayPresenter) presenter).screenShotCreateTask(rlContainer, pos);
        });
    }

    @Override
    public void onPageChanged(int currentPage) {
        // 切换页面结束后调用
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // The base class handles the message first. Each action falls through this chain and then
        // always goes to dealFromSimple too. Any exception, including a failed cast of obj, is
        // only printed.
        super.onMsgEvent(action, obj);

        try {
            if (action.equals("update_current_page_handwriting")) {
                presenter.updateNewPageHandWriting(obj);
            } else if (action.equals("recover_current_page_handwriting")) {
                presenter.recoverNoteCache(obj);
            } else if (action.equals("ppt_stop_sync_save_currentpage_success")) {
                presenter.stopSyncUploadAndReport();
            } else if (action.equals("action_socket_notifi_teacher_ppt_has_entry")) {
                presenter.studentEnter(obj);
                SynChannelManager.getInstance().sendToolConfigChange(handWritingTools.getHandWritingConfig());
            } else if (action.equals("action_socket_stu_get_sync_task_action")) {
                presenter.studentGetSyncData(obj);
            } else if (action.equals("teacher_connbax_status")) {
                // The status goes to the presenter either way; all data is resent only after the
                // connection comes back.
                boolean isConn = (boolean) obj;
                presenter.exitPptConnFaild(isConn);
                if (isConn) {
                    presenter.sendAllData();
                }
            } else if (action.equals("handwriting_callback_data_action")) {
                ((PptDisplayPresenter) presenter).onLocalDataChanged((Vector) obj);
            } else if (action.equals("action_task_create_success")) {
                TaskDetail taskDetail = (TaskDetail) obj;
                // Only created tasks whose related code is 8 are reported to the presenter.
                if (taskDetail.getIsRelated() == 8) {
                    presenter.createTaskSuccess(taskDetail);
                }
            } else if (action.equals("update_content_remarkes_task")) {
                presenter.updateLockStatus(obj);
            } else if (action.equals("action_teacher_connect_lost")) {
                // A lost connection is passed on only while slides are syncing.
                if (presenter.isSyncing()) {
                    SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.PPT_SYN);
                }
            } else if (action.equals("action_quick_write_open_or_close")) {
            } else if ("action_create_callback_suc".equals(action)) {
                ScreenshotBean screenshotBean = (ScreenshotBean) obj;
                ScreenshotManager.startScreenShot(
                        getBlackboardContainer(),
                        screenshotBean
                );
            } else if ("prepare_existence_syn".equals(action)) {
                // Ends sync for the prepare tool right away. The flag stops onMyDestroy from
                // clearing a second time, but the close message is still sent then.
                clear();
                isClear = true;
                PrePareToolManager.prepareSynFinish(taskId);
            } else if ("prepare_tool_class_syn".equals(action)) {
                // Micro recording is stopped before the class sync finishes for the given module.
                presenter.stopMicroRecord();
                PrePareToolManager.classSynFinish(
                        this,
                        (PrePareToolAction.PrePareToolTaskModule) obj,
                        taskId
                );
            } else if ("teacher_connbax_status".equals(action)) {
                boolean connStatus = (boolean) obj;
                if(connStatus){
                    presenter.sendAllData();
                }
            } else if (action.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
                HandWritingToolMoreConfig handWritingToolMoreConfig = (HandWritingToolMoreConfig) obj;
                handWritingTools.restoreHandWritingConfig(handWritingToolMoreConfig);
            }
            dealFromSimple(action, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only in auto-sync mode. Slide sync beans for another task are dropped before the
     * command is read.
     */
    private void dealFromSimple(String action, Object obj) {
        if (!isAutoSyn) return;

        if (action.equals("action_socket_ppt_sync")) {
            PptSyncBean pptSyncBean = (PptSyncBean) obj;
            if (!taskId.equals(pptSyncBean.getTaskId())) {
                return;
            }

            int command = pptSyncBean.getCommand();
            // The commands handled here are 2 to 9; command 1, which sendCloseMsg sends, has no
            // branch.
            if (command == 2) {
                // 全屏
                presenter.setFullscreen(true);
            } else if (command == 3) {
                // 退出全屏
                presenter.setFullscreen(false);
            } else if (command == 4) {
                // 翻页
                presenter.pageChange(obj);
            } else if (command == 9) {
                // 切换视频或音频
                presenter.pageVideoAudioChange(obj);
            } else if (command == 5) {
                // 笔迹增量
                presenter.handWritingIncrement(obj);
            } else if (command == 6) {
                // 全量笔迹
                presenter.handWritingAll(obj);
            } else if (command == 7) {
                // 只是白板操作
                presenter.onlyHandWriting(obj);
            } else if (command == 8) {
                // 草稿状态切换
                presenter.draftOper(obj);
                // Updates the tool button to match, then runs the same path as a local scratch
                // paper tap.
                synHeadBar.getHandWritingTool().setScratchPaperSelected(pptSyncBean.isDraftS());
                scratchPaperObserver.onScratchClicked(pptSyncBean.isDraftS());
            }
        } else if (action.equals("action_syn_channel_ppt_action")) {
            // 笔迹恢复
            presenter.handWritingRecovery(obj);
        } else if (action.equals("action_socket_tea_send_geometry_stokes")) {
            presenter.handWritingGraphic(obj);
        }
    }

    /**
     * True hands drawing to the scratch paper layer: the intercept layout is shown, the slide
     * can't be operated, and only the paper view draws. False turns these back, with the tools
     * reset before they are bound to the slide layer again.
     */
    private void switchDraftState(boolean state) {
        if (state) {
            itlInterceptLayout.setVisibility(View.VISIBLE);
            handWritingTools.resetUI();
            pptWebView.setCanOperate(false);
            handWritingTools.setHandWritingView(handWritingWritingPaperView);
            handWritingView.setCanDraw(false);
            handWritingWritingPaperView.setCanDraw(true);
        } else {
            pptWebView.setCanOperate(true);
            handWritingView.setCanDraw(true);
            handWritingWritingPaperView.setCanDraw(false);
            itlInterceptLayout.setVisibility(View.GONE);
            handWritingTools.resetUI();
            handWritingTools.setHandWritingView(handWritingView);
        }
    }

    /**
     * 老师关闭发送此消息告诉学生
     */
    public void sendCloseMsg() {
        // Command 1 with recovery mode off, sent as message type 4 to every student.
        PptSyncBean pptSyncBean = new PptSyncBean();
        pptSyncBean.setRecoveryMode(false);
        pptSyncBean.setTaskId(taskId);
        pptSyncBean.setCommand(1);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(4);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected void netWorkChange(boolean isNet, int type) {
        super.netWorkChange(isNet, type);
        // Losing network ends the activity only while syncing; in local mode the slides stay open.
        if (!isNet && presenter.isSyncing()) {
            ToastUtils.showShort("网络断开");
            presenter.stopMicroRecord();
            finshActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current page's note cache each time the activity stops, so a later restore can
        // find it.
        presenter.saveCurrentPageNoteCache(false);
    }

    @Override
    protected void onMyDestroy() {
        // clear() may already have run for prepare_existence_syn; the close message is sent in
        // both cases.
        if (!isClear) {
            clear();
        }
        sendCloseMsg();
    }

    /**
     * Undoes what handlingRoleBusiness set up and then runs the base teardown. Notes are saved
     * before the presenter is destroyed, and prepare sync is marked off for this task.
     */
    private void clear() {
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(12);
        presenter.clearSynCloseListener();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        SynConnectLostUtils.reset();
        LiveManager.getInstance().clear();
        presenter.onMyDestroySaveNote();
        presenter.onPresenterDestory();
        BarrageManager.getInstance().remove();
        PrePareToolManager.prepareSynStatus(
                taskId,
                false
        );
        super.onMyDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks teacher statistics for this task on resume; onPause clears them.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }
}
