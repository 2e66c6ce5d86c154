/*
 * Teacher-side PDF courseware screen built on BasePdfActivity. After the document renders, it
 * restores the scroll offset saved for this task, loads the handwritten notes of the current page
 * and, under auto-sync, starts syncing with students. Answer-card state arrives later through a
 * listener that initAnswerCardState registers, and that state decides which head-bar button
 * (create, edit, statistics or none) appears and what a click on it does. Incoming app and socket
 * messages pass through onMsgEvent and then dealFromSimple, while local scrolls and zooms become
 * container-relative fractions before the presenter sends them. Teardown runs clear() once,
 * guarded by isClear, which also stores the scroll offset for the next visit.
 */
package com.xh.pdf.ui.impl.tea;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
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
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.base.BasePdfActivity;
import com.xh.player.cover.model.CoverBlock;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;
import com.zhitongyunle.xh_handwriting.ScrollHandWritingView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as the answer-sheet observer for PdfBridgeManager: initView registers it and onDestroy
 * removes it, and in between the bridge can bind or unbind extra handwriting views on the tool
 * bar.
 */
public class TeaPdfActivity extends BasePdfActivity implements PdfBridgeManager.IAnswerSheetObserver {
    private static final String TAG = "TeaPdfActivity";
    /**
     * One-based page whose notes are loaded; onRender derives it as page index plus one, and
     * onPageChange and onStop save notes under it, so it must be updated only after the old page's
     * notes are saved.
     */
    private int curPage = 1;
    private XhFloatMenu floatMenu;
    /**
     * Passed to presenter.startSync both after render and when a student asks to close sync;
     * protected so subclasses can change the mode they report.
     */
    protected boolean isPdf = true;
    /**
     * Stays false until onRender has set curPage and loaded its notes; onPageChange does nothing
     * while it is false.
     */
    private boolean isPdfLoadComplete;
    /**
     * Only setUnSyncAnswerCard and the save-answer-card message assign this; the auto-sync bar
     * keeps its own state locally, so under auto-sync this may still be null when the margin code
     * looks up the view.
     */
    private UnSynHeadBar.AnswerCardState answerCardState;
    /**
     * Last answer-card result accepted for this task; null until the first callback, which
     * haveAnswerCard treats as no card.
     */
    private IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean;
    /**
     * Position offset read back from the disk cache in handlingRoleBusiness; stays 0 when nothing
     * was stored, so onRender then opens at the first page.
     */
    private float pageOffset;
    /**
     * Set when the prepare-existence message has already run clear(), so onMyDestroy does not run
     * the teardown a second time.
     */
    private boolean isClear;
    //是否展示答题卡
    private boolean isShowAnswerCard;

    /**
     * Registered with the shared IPdfAnswerCardStateHelper in initAnswerCardState and removed in
     * clear(), both under the same permission check, so it only receives events while this screen
     * is alive.
     */
    private final IPdfAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new IPdfAnswerCardStateHelper.OnAnswerCardStateListener() {

        @Override
        public void onStateCallBackSuccess(IPdfAnswerCardStateHelper.AnswerStateBean data) {
            // The helper is shared across screens, so a result for another task id is logged and
            // dropped before any field is touched.
            if(!TextUtils.equals(data.getTaskId(), taskId)) {
                HLog.d("onStateCallBackSuccess", "非同一个任务返回");
                return;
            }
            answerStateBean = data;
            // In preview only an existing card gets a click handler, and that handler merely shows
            // a toast; answerCardState is not set on this path.
            if (isPreview) {
                if (answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE) {
                    unSynHeadBar.getAnswerCardView(UnSynHeadBar.AnswerCardState.EDIT).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("答题卡暂不支持预览");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                // The handwriting observer is initialised before the button is set up, and only
                // outside preview.
                PdfBridgeManager.getInstance().getAnswerSheetInterface().initHandWritingObserver();
                // Auto-sync shows the card only on the sync bar; otherwise the unsync bar gets the
                // full create/edit/statistics logic, and cloud courseware additionally gets the
                // sync-bar button.
                if(isAutoSyn) {
                    //自动同步，只允许显示统计或没有数据就没有这个按钮
                    setSyncBarAnswerCard(answerStateBean);
                }else {
                    setUnSyncAnswerCard(answerStateBean);
                    if(isCloudBean()) {
                        setSyncBarAnswerCard(answerStateBean);
                    }
                }
            }
            // 回调方法。
            onAnswerCardStateChanged();
        }

        @Override
        public void onStateCallBackFailed(String taskId, int code, String msg) {
            HLog.d("onStateCallBackFailed", "数据请求失败");
            // The parameter shadows the field, so the qualified this is needed to compare with the
            // screen's own task id; other tasks' failures produce no toast.
            if(!TextUtils.equals(TeaPdfActivity.this.taskId, taskId)) {
                return;
            }
            // 更新答题卡标记失败。
            if(!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }

        /**
         * 答题卡展示或隐藏。
         * @param show  true 为展示， false隐藏
         */
        @Override
        public void onShowStateChange(boolean show) {
            // Repeating the current visibility returns early, so the margin is not reapplied.
            if(isShowAnswerCard == show) {
                return;
            }
            isShowAnswerCard = show;
            View answerCardView;
            if(isAutoSyn) {
                answerCardView = synHeadBar.getAnswerCardView(answerCardState);
            } else {
                answerCardView = unSynHeadBar.getAnswerCardView(answerCardState);
            }
            // The button is looked up with the current answerCardState on whichever bar is active;
            // showing sets a left margin of dp2px(240) pixels and hiding sets it back to 0.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) answerCardView.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dp2px(show ? 240.0F : 0.0F);
            answerCardView.setLayoutParams(layoutParams);
        }

        /**
         * 保存或者编辑完成
         */
        @Override
        public void onSaveOrEditSuccess(boolean create) {
            // Forwards to the subclass hook; this class does nothing on save or edit itself.
            onAnswerCardSaveOrEditSuccess(create);
        }

        /**
         * 左侧视图状态变化
         */
        @Override
        public void onLeftViewStateChange(boolean mode) {
            // Forwards the left view's mode to the subclass hook, which is empty here.
            statisticsViewVisibleChange(mode);
        }
    };
    //----------------------------------------子类方法复写区-----------------------------------------

    /**
     * 左侧视图状态变化
     */
    protected void statisticsViewVisibleChange(boolean mode) {
    }

    /**
     * 返回答题卡的子任务id，默认null
     * @return
     */
    protected String getAnswerCardChildTaskId() {
        return null;
    }

    /**
     * 返回答题卡的学生id，-1表示按班级统计。
     * @return
     */
    protected int getAnswerCardStuId() {
        // Returning -1 makes showStatisticsView request class-wide statistics; any other value
        // opens that student's answer card.
        return -1;
    }

    /**
     * 是否为云课件，默认false。
     * @return
     */
    protected boolean isCloudBean() {
        // True also hides the ask buttons in handlingRoleBusiness and, without auto-sync, adds the
        // statistics button on the sync bar.
        return false;
    }

    /**
     * 答题卡状态改变。
     */
    protected void onAnswerCardStateChanged() {
    }

    /**
     * pdf去做释放相关的事情。
     */
    protected void pdfRelease() {
    }

    /**
     * 答题卡保存或者编辑成功时。
     */
    protected void onAnswerCardSaveOrEditSuccess(boolean create) {

    }

    @Override
    public boolean isTeacher() {
        // Fixes the role to teacher for the shared base activity.
        return true;
    }

    @Override
    public void initView() {
        // The base class must build the views first, because every later step touches
        // handWritingTools, the head bars or the presenter.
        super.initView();
        PdfBridgeManager.getInstance().addAnswerSheetObserver(this);

        presenter.recoverPptStatus();
        initAnswerCardState();
        //白板
        initHandWriting();
        // The same type value is passed to doExitSyncWithDestroy in clear(), so entering and
        // leaving use matching values.
        OnHandsUpStatusHelper.getInstance().setSyncType(13);
        //举手状态监听
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        //非自动同步下显示标题栏
        if (!isAutoSyn) {
            // The two-finger rubber flag is static and shared; it is on only without auto-sync,
            // and clear() sets it back to true.
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            setTitleLayoutVisible(View.VISIBLE);
            //非自动同步时直接结束课前准备同步
            PrePareToolManager.prepareSynFinish(taskId);
        } else {
            //自动同步下显示同步条
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
            // Under auto-sync the sync bar replaces the title bar, and the prepare sync is left
            // running here.
            getSynHeadBar().setVisibility(View.VISIBLE);
        }
        PdfBridgeManager.getInstance().getAnswerSheetInterface().onEnterTask(taskId);
        if (ScreenConfig.isShowWxQrCode()) {
            ((SmartHandWritingToolView) handWritingTools).init();
        }

        // Under auto-sync every tool-config change is forwarded to students over the sync channel;
        // otherwise the close button shows only when the QR-code screen setting is on, and it
        // finishes the activity.
        if (isAutoSyn) {
            handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
                @Override
                public void onConfigChange(HandWritingToolMoreConfig config) {
                    // 通知学生端更改handWritingToolMoreConfig
                    SynChannelManager.getInstance().sendToolConfigChange(config);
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
        // Narrator entry only for the course-maker or BaiFenYun role coming from the prepare
        // desktop; switchNarratorViewStatus checks the same condition.
        if ((RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) && isFromPrepareDeskTop) {
            taskNarratorIv.setVisibility(View.VISIBLE);
            taskNarratorIv.setOnClickListener(this);
        }

        // When the bridge reports a screenshot click, the observer is handed rlContainer as the
        // view to capture; a null observer is ignored.
        PdfBridgeManager.getInstance().setScreenShotClickObserver(new PdfBridgeManager.IScreenShotClickObserver() {
            @Override
            public void onScreenShotClick(PdfBridgeManager.IScreenShotViewObserver observer) {
                HLog.d(TAG, "teaPdfActivity中监听到。。。点击了截屏.....");
                if (null != observer) {
                    observer.onScreenShotView(rlContainer);
                }
            }
        });
    }

    /**
     * Runs for any activity that is not a TeaCloudBeanActivity, and for that subclass only under
     * the three listed roles; without the permission no listener is added and no state is
     * requested.
     */
    protected void initAnswerCardState() {
        // 答题卡
        if ((RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isCorrectCenter()) || !(this instanceof TeaCloudBeanActivity)) {
            // 判断是否有答题卡权限
            if (AppPermissionManager.getInstance().hasPermission(21)) {
                IPdfAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
                // The request is asynchronous; its answer comes back through
                // onAnswerCardStateListener, which filters by the same taskId.
                if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
                    // 通知状态管理器，当前的taskId
                    PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(taskId);
                }
            }
        }
    }

    /**
     * On the sync bar only STATISTICS or NONE can appear; the state is captured in a final local,
     * so a click acts on the state of the call that set the handler.
     */
    private void setSyncBarAnswerCard(final IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
        // 手写同拓：老师如果有答题卡展示统计，反之不展示
        UnSynHeadBar.AnswerCardState state = answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE ? UnSynHeadBar.AnswerCardState.STATISTICS : UnSynHeadBar.AnswerCardState.NONE;

        //原答题卡对象
        View answerCardView = synHeadBar.getAnswerCardView(state);
        // A click does something only in STATISTICS; in NONE it is only tracked.
        answerCardView.setOnClickListener(view -> {
            if (state == UnSynHeadBar.AnswerCardState.STATISTICS) {
                // 查看统计
                showStatisticsView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * A small class collects every sub-desktop id, otherwise the single parent desktop id; the set
     * drops duplicates before the ids go to the statistics request.
     */
    protected Set<String> getDesktopIds() {
        DivisionClassManager instance = DivisionClassManager.getInstance();
        Set<String> ids = new HashSet<>();
        if (instance.isSmallClass()) {
            ids.addAll(instance.getAllSubDeskTopIds());
        } else {
            ids.add(instance.getParentDesktopId());
        }
        return ids;
    }

    /**
     * Picks the state from two flags: card present and from prepare desktop gives EDIT, present
     * otherwise STATISTICS, absent and from prepare desktop CREATE, absent otherwise NONE.
     */
    private void setUnSyncAnswerCard(final IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {

        if (answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE) {
            if (isFromPrepareDeskTop) {
                // 编辑
                answerCardState = UnSynHeadBar.AnswerCardState.EDIT;
            } else {
                // 统计
                answerCardState = UnSynHeadBar.AnswerCardState.STATISTICS;
            }
        } else {
            if (isFromPrepareDeskTop) {
                // 新增
                answerCardState = UnSynHeadBar.AnswerCardState.CREATE;
            } else {
                // 无答题卡
                answerCardState = UnSynHeadBar.AnswerCardState.NONE;
            }
        }
        View answerCardView = unSynHeadBar.getAnswerCardView(answerCardState);
        // The handler reads the answerCardState field at click time, so a later switch to EDIT by
        // the save message makes the same button open the editor.
        answerCardView.setOnClickListener(view -> {
            // 拦截快速点击
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                // Quick repeat clicks are still tracked but do nothing else.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 创建
            if (answerCardState == UnSynHeadBar.AnswerCardState.CREATE) {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showCreateAnswerCardView();
            } else if (answerCardState == UnSynHeadBar.AnswerCardState.STATISTICS) {
                // 统计
                showStatisticsView();
            } else if (answerCardState == UnSynHeadBar.AnswerCardState.EDIT) {
                // 编辑
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showEditView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Long press is wired only from the prepare desktop; it deletes only in EDIT and returns
        // false otherwise, so the long press stays unconsumed.
        if (isFromPrepareDeskTop) {
            // 长按删除答题卡
            answerCardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (answerCardState == UnSynHeadBar.AnswerCardState.EDIT) {
                        PdfBridgeManager.getInstance().getAnswerSheetInterface().onDeleteAnswerCard(taskId);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Both branches pass the child task id and desktop ids from the overridable hooks; the student
     * id chooses class or student statistics.
     */
    private void showStatisticsView() {
        if (getAnswerCardStuId() == -1) {
            // 班级统计
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStatisticsViewByClassData(getAnswerCardChildTaskId(), getDesktopIds());
        } else {
            // 学生统计
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(getAnswerCardChildTaskId(), getDesktopIds(), getAnswerCardStuId());
        }
    }

    /**
     * Called from onRender only when microRecordToolsVisible; the local resource path comes from
     * the "url" entry of the intent's "bundle" extra.
     */
    private void initMicroRecord() {
        String localPath = getIntent().getBundleExtra("bundle").getString("url");
        PdfBridgeManager.IMicroRecordInterface microRecordInterface = PdfBridgeManager.getInstance().getMicroRecordInterface();
        // The last argument is the negation of the prepare-desktop flag, so the recorder is set up
        // in a different mode for class entry than for preparation.
        microRecordInterface.initMicroRecord(getTaskDetailId(), isFromPrepareDeskTop, (ViewGroup) getContentView(), !isFromPrepareDeskTop);
        // 已删除则不再继续初始化
        if (microRecordInterface.isDeleted()) return;

        microRecordInterface.setResourceLocalPath(localPath);
        presenter.setMicroRecordCourseManager(microRecordInterface);
        // From the prepare desktop the scratch-paper button is replaced by cover and micro-record
        // buttons.
        if (isFromPrepareDeskTop) {
            // 备课入口
            handWritingTools.setScratchPaperBtnVisibility(false);
            handWritingTools.setCoverBtnVisibility(true);
            handWritingTools.setMicroRecordBtnVisibility(true);
            // Only entering cover mode is forwarded here; leaving it is handled elsewhere.
            handWritingTools.registerCoverObserver(isCoverMode -> {
                if (isCoverMode) {
                    ((PdfPresenter) presenter).switchCoverMode(true);
                }
            });
            // Starting hides the narrator button and goes through the presenter; stopping calls
            // the recorder directly.
            handWritingTools.registerMicroRecordObserver(start -> {
                // 拦截快速点击
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    return;
                }
                // 开始录制
                if (start) {
                    switchNarratorViewStatus(false);
                    ((PdfPresenter) presenter).startMicroRecord();
                } else {
                    // 停止录制
                    microRecordInterface.stopRecord(true);
                }
            });
            // While recording, zoom and slide cover are disabled and the current page is saved as
            // getCurrentPage() plus one, matching the one-based curPage; stopping restores each of
            // these and shows the narrator button again.
            microRecordInterface.setOnRecordStatusListener(new PdfBridgeManager.OnRecordStatusListener() {
                @Override
                public void onStartRecord() {
                    pdfView.setZoomEnable(false);
                    presenter.saveCurPages(pdfView.getCurrentPage() + 1);
                    handWritingTools.setMicroRecordSelected(true);
                    presenter.setSlideCoverEnable(false);
                    handWritingTools.setCoverSelected(true);
                    presenter.onMicroRecordStart();
                }

                @Override
                public void onStopRecord() {
                    pdfView.setZoomEnable(true);
                    handWritingTools.setMicroRecordSelected(false);
                    presenter.setSlideCoverEnable(true);
                    handWritingTools.setCoverSelected(false);
                    switchNarratorViewStatus(true);
                    presenter.onMicroRecordStop();
                }
            });
            // 上课状态隐藏录制按钮
            if (UpClassStateHelper.checkUpClass()) {
                // During class the record button and recorder view are hidden even though the
                // observers above were registered.
                handWritingTools.setMicroRecordBtnVisibility(false);
                microRecordInterface.show(false);
            }
        }
        // Reached on every path where the recorder is not deleted, from prepare desktop or not.
        microRecordInterface.bindViews(handWritingView, pdfView);
    }

    /**
     * INVISIBLE hides the sync bar while keeping its layout space; any unfinished geometry is
     * cancelled on whichever canvas, scratch or main, is active.
     */
    private void initStartExplain() {
        synHeadBar.setVisibility(View.INVISIBLE);
        if (presenter.isScratch()) {
            handWritingScratchView.cancelGeometryView();
        } else {
            handWritingView.cancelGeometryView();
        }
    }

    /**
     * 举手状态监听。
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
        public void onCloseSync(OnHandsUpStatusHelper.SyncCloseConfirmListener onSyncCloseConfirmListener) {
            // The stored listener is answered later by the sync bar's onSynClose or
            // onQuitDialogDismiss with true or false.
            presenter.setSyncCloseConfirmListener(onSyncCloseConfirmListener);
            presenter.startSync(isPdf);
        }
    };

    /**
     * 草稿纸切换监听。
     */
    HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = new HandToolObserver.IAddScratchPaperObserver() {
        // Also called by the draft sync command in dealFromSimple, so a remote switch drives the
        // same UI path as a local tap.
        @Override
        public void onScratchClicked(boolean isScratch) {
            // The tool UI is reset before the tool bar is pointed at the other canvas.
            handWritingTools.resetUI();
            if (isScratch) {
                handWritingTools.setHandWritingView(handWritingScratchView);
                handWritingScratchView.setVisibility(View.VISIBLE);
            } else {
                handWritingTools.setHandWritingView(handWritingView);
                handWritingScratchView.setVisibility(View.GONE);
            }
            // The presenter is told after the views are swapped.
            presenter.draftOper(isScratch);
        }
    };

    /**
     * Called from initView; wires both canvases so edits mark their own dirty flag and reach the
     * handwriting service.
     */
    private void initHandWriting() {
        //设置画笔默认颜色
        handWritingTools.setDefaultPenColor(InitialPenColor.RED);
        // 编辑模式变化监听
        PdfBridgeManager.getInstance().onEditModeChanged(new PdfBridgeManager.IPdfEditModleChangeListener() {
            @Override
            public void onEditModeChanged(boolean editMode) {
                //切换遮挡模式
                presenter.switchCoverMode(editMode);
            }

            @Override
            public void onCoverBlockChange(List<CoverBlock> data, CoverBlock coverBlock) {
                ((PdfPresenter) presenter).onCoverBlockChange(data, coverBlock);
            }
        });
        //草稿纸功能
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);
        // Each touch event marks the main note as changed and is sent with the current rubber,
        // draw type, colour and size to HandWritingIntentService.
        handWritingView.setMotionEventCallback(motionEvent -> {
            ((PdfPresenter) presenter).setNoteHasChange(true);
            HandWritingIntentService.startHandWritingIntentService(motionEvent, handWritingView.isRubber(),
                    handWritingView.getDrawType().getCode(), handWritingView.getPenColor(),
                    handWritingView.getPaintSizeThreshold(), 0);
        });
        // A saved geometry marks the note changed and sends only its geometry strokes to the
        // presenter; cancel does nothing.
        handWritingView.setGeometryViewListener(new ScrollHandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(ScrollHandWritingView handWritingView) {
                presenter.setNoteHasChange(true);
                String data = handWritingView.getGeometryStrokesOnly();
                presenter.onSaveGeometry(data);
            }

            @Override
            public void onCancelGeometry(ScrollHandWritingView handWritingView) {

            }
        });
        // Same as the main canvas but it sets the scratch dirty flag instead of the note flag.
        handWritingScratchView.setMotionEventCallback(motionEvent -> {
            ((PdfPresenter) presenter).setScratchHasChange(true);
            HandWritingIntentService.startHandWritingIntentService(motionEvent, handWritingScratchView.isRubber(),
                    handWritingScratchView.getDrawType().getCode(), handWritingScratchView.getPenColor(),
                    handWritingScratchView.getPaintSizeThreshold(), 0);
        });
        handWritingScratchView.setGeometryViewListener(new ScrollHandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(ScrollHandWritingView handWritingView) {
                presenter.setScratchHasChange(true);
                String data = handWritingView.getGeometryStrokesOnly();
                presenter.onSaveGeometry(data);
            }

            @Override
            public void onCancelGeometry(ScrollHandWritingView handWritingView) {

            }
        });
        // All notes are cleared in the presenter; the visible main canvas is cleared only when
        // scratch paper is not active.
        handWritingTools.registerClearStrokesObserver(() -> {
            ((PdfPresenter) presenter).clearAllNote();
            if (!((PdfPresenter) presenter).isScratch()) {
                handWritingView.userClear();
            }
        });
    }


    @Override
    public void switchNarratorViewStatus(boolean show) {
        // Hiding always applies under the role check, and the click listener is set again only
        // when showing.
        if ((RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) && isFromPrepareDeskTop) {
            taskNarratorIv.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                taskNarratorIv.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void baseClick(View v) {
        // Close goes through the presenter's back handling, the same path as the back key.
        int id = v.getId();
        if (id == R.id.ivClose) {
            presenter.onHandPressBack();
        } else if (id == R.id.taskNarratorIv) {
            // 点击进入pdf旁白任务设置
            HLog.d(TAG, "点击进入pdf旁白任务设置taskId: " + taskId);
            // The task id is wrapped in a TaskAsideBean and broadcast under the aside-detail
            // action for another screen to handle.
            TaskAsideBean taskAsideBean = new TaskAsideBean(taskId, -3L);
            ContextMessage.sendMsg("action_jump_task_aside_detail", taskAsideBean);
        }
    }

    /*
        进入本页面处理角色差异的业务
     */
    @Override
    public void handlingRoleBusiness() {
        //初始化菜单对象
        initMenu();
        //老师端同步条的事件监听
        synHeadBar.setListener(new SynHeadBar.Listener() {
            // Answers a pending close request with true before stopping sync, so the waiting side
            // learns that sync ends.
            @Override
            public void onSynClose() {
                // 通知同拓页面主动结束
                if (presenter.getSyncCloseConfirmListener() != null) {
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(true);
                }
                presenter.stopSync(isAutoSyn);
            }

            @Override
            public void onQuitDialogDismiss() {
                // 通知同拓页面,同拓页面继续维持
                if (presenter.getSyncCloseConfirmListener() != null) {
                    // Answers false, keeping sync running, and leaves the presenter's sync state
                    // untouched.
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(false);
                }
            }

            @Override
            public void onLockChange(boolean enable) {
                // Locking also sends all data, so students receive the full current state.
                presenter.lock(enable);
                if (enable) {
                    //同步全量数据
                    presenter.sendAllData();
                }
            }
        });
        // Ask buttons appear only outside the training platform, preview and cloud courseware;
        // both bars run the same network check and then create a task from a screenshot of
        // rlContainer at menu position 0.
        if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()
                && !isPreview && !isCloudBean()) {
            unSynHeadBar.showAsk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 无网络时拦截
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    presenter.screenShotCreateTask(rlContainer, 0, taskType);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            synHeadBar.showAsk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 无网络时拦截
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    presenter.screenShotCreateTask(rlContainer, 0, taskType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        //设置笔的缩放值
        handWritingView.setStrokesScaleOffset(mScaleSize);
        //初始化老师工具栏的准备状态
        presenter.teaToolBarPrepareOper();

        // Note cache recovery starts only when PDF sync is not active; its success message later
        // reloads the current page.
        if (!ClassRoomConfig.getInstance().getPdfSyncStatus()) {
            ZhLog.logNoToSave("老师进入pdf页面开始恢复数据:" + taskId);
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }
        // The value is the string stored by clear() under this task id; an empty result keeps
        // pageOffset at 0, and Float.valueOf throws NumberFormatException on a non-numeric string.
        String xOffsetStr = DiskLruCacheHelper.getInstance().getAsString(taskId);
        if (!TextUtils.isEmpty(xOffsetStr)) {
            pageOffset = Float.valueOf(xOffsetStr);
        }
        BarrageManager.getInstance().init();
    }

    @Override
    public void onPageChange(int newPage) {
        // Example: moving from page 3 to 4 sets page 4, saves page 3, loads page 4 and only then
        // sets curPage to 4; changing curPage first would save notes under the wrong page.
        super.onPageChange(newPage);
        if (newPage != curPage && isPdfLoadComplete) {
            presenter.setPageNum(newPage);
            presenter.saveCurPages(curPage);
            presenter.loadNote(newPage);
            curPage = newPage;
        }
    }

    /**
     * 课件加载成功之后初始化数据和业务
     */
    @Override
    protected void onRender() {
        // Example: a stored offset inside the first page gives index 0, so curPage becomes 1 and
        // its notes load before the view scrolls there.
        showExpanseView();
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        // 滚动
        pdfView.setPositionOffset(pageOffset);
        // Set after the initial load and scroll, so onPageChange stays idle until curPage has been
        // set here.
        isPdfLoadComplete = true;
        // Roles that can record get micro-record setup; every other case shows the scratch-paper
        // button instead.
        if (microRecordToolsVisible()) {
            initMicroRecord();
        } else {
            handWritingTools.setScratchPaperBtnVisibility(true);
        }
        // Under auto-sync, sync starts only once the document and notes are ready.
        if (isAutoSyn) {
            presenter.startSync(isPdf);
        }
    }

    /**
     * True for the BaiFenYun or course-maker roles, and only while PDF sync is not active.
     */
    protected boolean microRecordToolsVisible() {
        return (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter())
                && !ClassRoomConfig.getInstance().getPdfSyncStatus();
    }

    /**
     * 初始化悬浮选项菜单
     */
    public void initMenu() {
        // The tapped item's position is passed as the screenshot task type index; taps are ignored
        // without network.
        floatMenu = new XhFloatMenu(this);
        floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.ppt_task_oper_material));
        floatMenu.setOnItemClickListener((view, position) -> {
            // 无网络时拦截
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                return;
            }
            ((PdfPresenter) presenter).screenShotCreateTask(rlContainer, position, taskType);
        });
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by the presenter; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onHandPressBack();
            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }

    @Override
    public void onMsgEvent(String str, Object data) {
        // The base class sees every message first, and dealFromSimple runs after this chain for
        // every message, whichever branch matched.
        super.onMsgEvent(str, data);
        if (str.equals("update_content_remarkes_task")) {
            HLog.d("cb", "收到加锁解锁消息了");
            presenter.updateLockStatus(data);
        } else if (str.equals("action_socket_notifi_teacher_pdf_has_entry")) {
            presenter.studentEnter(data);
            //同步工具集配置
            SynChannelManager.getInstance().sendToolConfigChange(handWritingTools.getHandWritingConfig());
        } else if (str.equals("action_task_create_success")) {
            // The payload is cast directly to TaskDetail; only tasks with relation 14 or 11 reach
            // the presenter.
            TaskDetail taskDetail = (TaskDetail) data;
            // 只处理关联类型为14、11的任务
            if (taskDetail.getIsRelated() == 14 || taskDetail.getIsRelated() == 11) {
                presenter.createTaskSuccess(taskDetail);
            }
        } else if (str.equals("teacher_connbax_status")) {
            // The presenter is told the connection result either way; on reconnect it also resends
            // all data.
            boolean isConn = (boolean) data;
            presenter.exitPptConnFaild(isConn);
            if (isConn) {
                presenter.sendAllData();
            }
        } else if (str.equals("action_socket_stu_get_sync_task_action")) {
            presenter.studentGetSyncData(data);
        } else if (str.equals("recover_current_page_handwriting")) {
            presenter.recoverNoteCache(data);
        } else if (str.equals("handwriting_callback_data_action")) {
            ((PdfPresenter) presenter).onLocalDataChanged((Vector) data);
        } else if (str.equals("recover_note_cache_success")) {
            // Reloading the current page waits 500 ms after cache recovery reports success, then
            // uses curPage as it is at that time.
            pdfView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadNote(curPage);
                }
            }, 500L);
        } else if (str.equals("action_teacher_connect_lost")) {
            // A lost connection only triggers the PDF-sync lost handling while syncing.
            if (presenter.isSyncing()) {//同步中
                SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.PDF_SYN);
            }
        } else if (str.equals("action_donw_key")) {
            // Home and recent-apps keys save the micro-record course, since the screen may be left
            // without a back press.
            if ("homekey".equals(data) || "recentapps".equals(data)) {
                presenter.saveMicroRecordCourse();
            }
        } else if ("action_create_callback_suc".equals(str)) {
            // The created-task callback carries the screenshot bean, which is captured from
            // rlContainer.
            ScreenshotBean bean = (ScreenshotBean) data;
            ScreenshotManager.startScreenShot(getRlContainer(), bean);
        } else if ("prepare_existence_syn".equals(str)) {
            // Teardown runs early here, and isClear stops onMyDestroy from running it again.
            clear();
            isClear = true;
            //结束课前准备同步
            PrePareToolManager.prepareSynFinish(taskId);
        } else if ("prepare_tool_class_syn".equals(str)) {
            //结束录制
            presenter.stopMicroRecord();
            // Recording stops before the class sync finish takes over the task.
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) data, taskId);
        } else if ("teacher_connbax_status".equals(str)) {
            boolean isConn = (boolean) data;
            if (isConn) {
                presenter.sendAllData();
            }
        } else if ("ACTION_SAVE_ANSWER_CARD".equals(str)) {
            //保存答题卡
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                // The state becomes EDIT only when the classroom pager starts at position 0, so
                // later clicks on the button open the editor.
                answerCardState = UnSynHeadBar.AnswerCardState.EDIT;
                unSynHeadBar.getAnswerCardView(answerCardState);
            }
        } else if ("ACTION_SHOW_TEA_ANSWER_CARD".equals(str)) {
            // Same margin shift as onShowStateChange, but driven by a Boolean payload and without
            // updating isShowAnswerCard.
            View answerCardView;
            if (isAutoSyn) {
                answerCardView = synHeadBar.getAnswerCardView(answerCardState);
            } else {
                answerCardView = unSynHeadBar.getAnswerCardView(answerCardState);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) answerCardView.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dp2px((boolean) data ? 240.0F : 0.0F);
            answerCardView.setLayoutParams(layoutParams);
        } else if (str.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
            // Restores the tool config carried in the message on this screen's tool bar.
            handWritingTools.restoreHandWritingConfig((HandWritingToolMoreConfig) data);
        }
        dealFromSimple(str, data);
    }

    /**
     * 处理同拓界面相关的消息。
     */
    protected void dealFromSimple(String str, Object data) {

        // 图片手写同拓消息
        if (str.equals("action_socket_pdf_sync")) {
            // Messages for another task return early; among commands, 7 goes to stuSynNote, 5 to
            // handWritingIncrement, 8 to the draft switch, and others are ignored.
            PdfSyncBean pdfSyncBean = (PdfSyncBean) data;
            if (!taskId.equals(pdfSyncBean.getTaskId())) return;
            switch (pdfSyncBean.getCommand()) {
                case 7:
                    presenter.stuSynNote(data);
                    break;
                case 5:
                    presenter.handWritingIncrement(data);
                    break;
                case 8:
                    //草稿纸同步
                    synHeadBar.getHandWritingTool().setScratchPaperSelected(((PdfSyncBean) data).isDraftS());
                    // The sync-bar scratch button is selected first, then the presenter and the
                    // shared scratch observer switch the canvas.
                    presenter.draftOper(data);
                    //选中草稿纸按钮
                    scratchPaperObserver.onScratchClicked(((PdfSyncBean) data).isDraftS());
                    break;
            }
        } else if (str.equals("action_socket_tea_send_geometry_stokes")) {
            presenter.drawGeometry(data);
        } else if (str.equals("action_syn_channel_action")) {
            presenter.drawHandWriting(data);
        } else if ("action_pdf_page_scroll".equals(str)) {
            // Remote moves set ignore so the resulting onScrollStop is not sent back; offsets are
            // fractions of the container, so width 1000 and offset -0.25 move to -250 px.
            presenter.setIgnore(true);
            PdfScrollBean sdkScrollBean = (PdfScrollBean) data;
            float currentOffsetX = rlContainer.getWidth() * sdkScrollBean.getCurrentOffsetX();
            float currentOffsetY = rlContainer.getHeight() * sdkScrollBean.getCurrentOffsetY();
            // 设置pdf坐标
            pdfView.moveTo(currentOffsetX, currentOffsetY);
            pdfView.setPositionOffset(sdkScrollBean.getProgress());
            presenter.scrollCoverBlockView(sdkScrollBean.getScale(), sdkScrollBean.getCurrentOffsetX(), sdkScrollBean.getCurrentOffsetY());
        } else if ("action_pdf_zoom".equals(str)) {
            // Zoom applies the same fraction-to-pixel conversion for its centre point and also
            // sets ignore.
            presenter.setIgnore(true);
            PdfScrollBean sdkScrollBean = (PdfScrollBean) data;
            float currentOffsetX = rlContainer.getWidth() * sdkScrollBean.getCurrentOffsetX();
            float currentOffsetY = rlContainer.getHeight() * sdkScrollBean.getCurrentOffsetY();
            pdfView.zoomCenteredTo(sdkScrollBean.getZoom(), new PointF(currentOffsetX, currentOffsetY));
        } else if ("ACTION_PDF_SCROLL_STOP".equals(str)) {
            // An explicit remote stop clears ignore even if no local scroll-stop followed.
            presenter.setIgnore(false);
        }
    }

    @Override
    protected void onScrollStop() {
        // Ignore is consumed by one stop: after a remote move it is reset, otherwise the stop is
        // sent to the big screen.
        super.onScrollStop();
        if (presenter.isIgnore()) {
            presenter.setIgnore(false);
        } else {
            sendPdfScrollStop();
        }
    }

    /**
     * 发送pdf滚动已经停止的消息。
     */
    public void sendPdfScrollStop() {
        // The stop message is addressed to the big-screen user id from the classroom config.
        SocketMessage msg = new SocketMessage();
        msg.setType(1111);
        msg.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    @Override
    protected void netWorkChange(boolean isConnect, int netType) {
        super.netWorkChange(isConnect, netType);
        //断网且在同步情况下，直接退出
        if (!isConnect && presenter.isSyncing()) {
            ToastUtils.showShort("网络断开");
            presenter.stopMicroRecord();
            finshActivity();
        }
    }


    @Override
    protected void pdfPageScroll(int page, float offset, float offsetPercent) {
        LogUtils.v("ggg", "pdfPageScroll " + offsetPercent);
        // Offsets become fractions of the container so receivers can scale them: an x offset of
        // -300 on width 1200 becomes -0.25.
        float currentXOffset = pdfView.getCurrentXOffset();
        float currentYOffset = pdfView.getCurrentYOffset();
        float xPercent = currentXOffset / rlContainer.getWidth();
        float yPercent = currentYOffset / rlContainer.getHeight();
        // The page is computed from the offset fraction rather than taken from the page argument.
        int currentPage = pdfView.getPageAtPositionOffset(offsetPercent);
        presenter.pdfScroll(currentPage, offset, offsetPercent, xPercent, yPercent);
    }

    @Override
    protected void pdfZoom(float zoom, float offset, PointF pointF) {
        // The zoom centre is sent as fractions of the container, the inverse of the conversion in
        // dealFromSimple.
        float zoomXPercent = pointF.x / rlContainer.getWidth();
        float zoomYPercent = pointF.y / rlContainer.getHeight();
        presenter.pdfZoom(zoom, offset, zoomXPercent, zoomYPercent);
    }

    @Override
    protected void onMyDestroy() {
        //清理相关的东西
        if (!isClear) {
            // Skipped when the prepare-existence message already ran clear().
            clear();
        }
        // The close message is sent on every destroy, whether or not clear() ran earlier.
        senCloseMsg();
    }

    private void senCloseMsg() {
        // The close payload carries this task id, recovery mode off and command 1, sent to all
        // clients with message type 204.
        PdfSyncBean pdfSyncBean = new PdfSyncBean();
        pdfSyncBean.setRecoveryMode(false);
        pdfSyncBean.setTaskId(taskId);
        pdfSyncBean.setCommand(1);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pdfSyncBean);
        socketMessage.setMessageType(204);
        // 通知其他端关闭
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Notes of the current page are saved whenever the activity stops.
        presenter.saveCurPages(curPage);
    }

    /**
     * Shared teardown for onMyDestroy and the prepare-existence message; the base destroy runs
     * first, then static flags, listeners, services and the presenter are released.
     */
    private void clear() {
        //清理相关的东西
        super.onMyDestroy();
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        PdfBridgeManager.getInstance().onEditModeChanged(null);
        KeyboardUtils.hideSoftInput(this);
        //重置同步状态
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(13);
        //清除同步关闭监听
        presenter.clearSynCloseListener();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        //上传笔记
        presenter.uploadNoteOnDestroy();
        SynConnectLostUtils.reset();
        LiveManager.getInstance().clear();
        //停止保持同步的服务
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        presenter.onPresenterDestory();
        // 保存滚动位置
        DiskLruCacheHelper.getInstance().put(taskId, "" + getScrollOffset());
        BarrageManager.getInstance().remove();
        pdfRelease();
        PrePareToolManager.prepareSynFinish(taskId);
        // 判断是否有答题卡权限
        if (AppPermissionManager.getInstance().hasPermission(21)) {
            IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        }
    }


    @Override
    protected void onResume() {
        // The statistics check runs for this task each time the screen resumes, and onPause clears
        // it.
        super.onResume();
        //进行检查
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //清理检查
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    /**
     * False until the first accepted callback, and whenever the teacher has no card.
     */
    protected boolean haveAnswerCard() {
        if (answerStateBean != null && answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the bridge stops calling this screen.
        PdfBridgeManager.getInstance().removeAnswerSheetObserver(this);
    }

    @Override
    public void onBindHandWritingToolView(HandWritingView handWritingView) {
        // The bridge can attach another handwriting view to the tool bar, and
        // onUnBindHandWritingToolView removes it again.
        handWritingTools.setHandWritingView(handWritingView, false);
    }

    @Override
    public void onUnBindHandWritingToolView(HandWritingView handWritingView) {
        handWritingTools.removeHandWritingView(handWritingView);
    }
}
