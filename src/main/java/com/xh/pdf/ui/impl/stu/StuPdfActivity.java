/*
 * A student-side PDF screen built on the base PDF activity. It adds answer-card handling, notes
 * saved per page and a saved scroll position. handlingRoleBusiness turns off drawing on the PDF,
 * creates a full-size answer-card container and restores the saved offset from the disk cache.
 * Unless the app is offline or the task is a collection task, it then registers a state listener
 * and requests the card state. The state callback picks the synced or unsynced header bar, records
 * answerCardState and wires the card button; for an unsubmitted card it also adds a handwriting
 * overlay that follows pdfZoom and pdfPageScroll. Once onRender marks the PDF loaded, page changes
 * save the old page's notes and load the new page's; onMyDestroy unregisters listeners and writes
 * the scroll offset back under the task id.
 */
package com.xh.pdf.ui.impl.stu;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.ui.impl.base.BasePdfActivity;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ViewUtil;

/**
 * Registers itself as an answer-sheet observer in initView and removes itself in onMyDestroy, so
 * the bind and unbind callbacks at the bottom route the answer sheet's handwriting views to this
 * screen's tool bar.
 */
public class StuPdfActivity extends BasePdfActivity implements PdfBridgeManager.IAnswerSheetObserver {

    /**
     * Full-size container created by getAnswerCardGroup and passed to every answer-sheet call that
     * shows a card; null until handlingRoleBusiness runs.
     */
    protected FrameLayout answerFrameLayout;
    /**
     * Set only by setUnSyncAnswerCard, so on synced pages it stays null and is passed as null to
     * destroy and saveCardAnswer.
     */
    protected String answerCardId;
    /**
     * Last state chosen by the state callback; onMsgEvent uses it to look up which answer-card
     * button to shift, so it is still null if that message arrives before any state.
     */
    UnSynHeadBar.AnswerCardState answerCardState;
    /**
     * Set only in onRender on unsynced pages; until then onPageChange ignores page changes, so
     * notes are neither saved nor loaded before refreshOffset has set curPage.
     */
    private boolean isPdfLoadComplete;

    /**
     * 非同步页从缓存恢复的滚动偏移
     */
    private float pageOffset;

    /**
     * 上课中且为正式一对一或自动上课时禁止返回
     */
    private boolean canNotBack;


    @Override
    public void initView() {
        super.initView();
        PdfBridgeManager.getInstance().addAnswerSheetObserver(this);
        unSynHeadBar.initStoreView(taskId, taskType, sourceId, taskName);
    }

    @Override
    public boolean isTeacher() {
        return false;
    }

    /**
     * Branch switch used throughout: false selects the unsynced header bar, offset persistence and
     * per-page note saving; an override returning true skips all of these.
     */
    protected boolean isSynPage() {
        return false;
    }

    @Override
    protected void baseClick(View view) {
        if (view.getId() == R.id.ivClose) {
            // Close does nothing while the student is in sync status, so a synced session cannot
            // be left from this button.
            if (StudentClassRoomConfig.getInstance().isStuSyncStatus()) return;
            finish();
        }
    }


    /**
     * Called only from onRender. It returns early when the manager reports the recording deleted;
     * otherwise it points the manager at the local path from the intent bundle's "url", binds it
     * to the handwriting and PDF views and hands it to the presenter.
     */
    protected void initMicroRecord() {
        PdfBridgeManager.IMicroRecordInterface microRecordCourseManager = PdfBridgeManager.getInstance().getMicroRecordInterface();
        microRecordCourseManager.initMicroRecord(getTaskDetailId(), false, (ViewGroup) getContentView(), true);
        if (microRecordCourseManager.isDeleted()) return;
        Intent intent = getIntent();
        // Expects the launching intent to carry a "bundle" extra; without it the next line throws
        // on the null bundle.
        Bundle bundle = intent.getBundleExtra("bundle");
        microRecordCourseManager.setResourceLocalPath(bundle.getString("url"));
        microRecordCourseManager.bindViews(handWritingView, pdfView);
        presenter.setMicroRecordCourseManager(microRecordCourseManager);
    }

    /**
     * Current 1-based page number; refreshOffset derives it from the restored offset, onPageChange
     * advances it, and note-cache recovery reloads its notes.
     */
    private int curPage;

    /**
     * With false, an existing overlay is detached and the head bar's tool is hidden; with true,
     * the overlay is created and attached once.
     */
    protected void addAnswerCardHandWritingView(boolean isNeed) {
        if (!isNeed) {
            if (answerCardHandWritingView != null) {
                ViewUtil.removeFromParent(answerCardHandWritingView);
                unSynHeadBar.getHandWritingTool().setVisibility(View.GONE);
            }
            return;
        }
        // One overlay per activity; repeated true calls return here.
        if (answerCardHandWritingView != null) return;
        ViewGroup container = findViewById(R.id.fl_cover_container);
        answerCardHandWritingView = new PdfHandWritingView(StuPdfActivity.this);
        // Pivot at the top-left so the scaling applied by onScale in pdfZoom grows the overlay
        // from the page origin.
        answerCardHandWritingView.setPivotX(0);
        answerCardHandWritingView.setPivotY(0);
        HandWritingToolView handWritingTool = unSynHeadBar.getHandWritingTool();
        handWritingTool.setScratchPaperBtnVisibility(false);
        handWritingTool.setVisibility(View.VISIBLE);
        handWritingTool.setHandWritingView(answerCardHandWritingView);
        ViewUtil.addView(container, answerCardHandWritingView, ViewUtil.ViewLevel.HIGH);
    }


    /**
     * Overlay for writing on an unsubmitted answer card; null until the card state is NOT_COMMIT,
     * and the zoom and scroll handlers skip it while null.
     */
    private PdfHandWritingView answerCardHandWritingView;

    /**
     * 处理角色业务
     */
    @Override
    public void handlingRoleBusiness() {
        // Created first because the state callback and the button handlers pass this container to
        // the answer sheet.
        answerFrameLayout = getAnswerCardGroup();
        // Unsynced pages drop the sync bar's listener and show the title layout instead.
        if (!isSynPage()) {
            synHeadBar.removeListener();
            setTitleLayoutVisible(View.VISIBLE);
        }
        unSynHeadBar.getDraftView().setOnClickListener(v -> {
            presenter.stuShowDraft();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        CheckTaskMaterialManager.checkMaterial(taskId);
        handWritingTools.setVisibility(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        // Drawing on the PDF itself is off for students; writing happens only on overlays.
        handWritingView.setCanDraw(false);
        handWritingScratchView.setCanDraw(false);
        handWritingView.setStrokesScaleOffset(mScaleSize);
        presenter.stuToolBarInit();
        PrePareToolManager.prepareSynStatus(taskId, false);
        // In sync status the screen is kept on; otherwise the note-cache recovery service starts
        // for this task, and its messages come back through onMsgEvent.
        if (StudentClassRoomConfig.getInstance().isStuSyncStatus())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else {
            ZhLog.logNoToSave("学生端要恢复笔记任务id:" + taskId);
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }
        syncOper();
        // Must run before onRender, which reads pageOffset in refreshOffset.
        restorePageOffset();
        initAnswerCardState();
        // True only during class in formal one-to-one or auto class; it then hides the close
        // button, blocks onBackPressed and sends the syn feedback message.
        canNotBack = UpClassStateHelper.isUpClass() && (StudentClassRoomConfig.getInstance().isFormalToOne() || StudentClassRoomConfig.getInstance().isAutoClass());
        unSynHeadBar.getCloseView().setVisibility(canNotBack ? View.GONE : View.VISIBLE);
        if (canNotBack) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        }
    }

    /**
     * Empty hook called after the sync and note-recovery setup but before the offset is restored.
     */
    public void syncOper() {
    }

    protected void initAnswerCardState() {
        boolean collectionTask = getIntent().getBundleExtra("bundle").getBoolean("collectionTask", false);
        // Answer cards are skipped entirely offline or for collection tasks.
        if (AppModeManager.getInstance().isOffLine() || collectionTask) return;
        // The listener is added before the request is sent, so the reply finds it registered.
        IPdfAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null)
            PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(taskId);

    }

    private final IPdfAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new IPdfAnswerCardStateHelper.OnAnswerCardStateListener() {

        @Override
        public void onStateCallBackSuccess(IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
            // Each callback drops events whose taskId differs from this screen's task.
            if (!TextUtils.equals(answerStateBean.taskId, taskId)) return;
            if (isSynPage()) {
                setSyncBarAnswerCard(answerStateBean);
            } else {
                setUnSyncAnswerCard(answerStateBean);
            }
        }

        @Override
        public void onStateCallBackFailed(String taskId, int errCode, String errMsg) {
            if (!TextUtils.equals(StuPdfActivity.this.taskId, taskId)) return;
            // Only a non-empty error message opens the retry dialog, with type 0 so retry requests
            // the state again.
            if (!TextUtils.isEmpty(errMsg)) {
                showAnswerCardStateError(0);
            }
        }

        @Override
        public void onStuSubmitSuccess(IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
            if (!TextUtils.equals(answerStateBean.taskId, taskId)) return;
            // After a submit the card is shown with the last flag true, whereas the button
            // handlers pass false.
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, taskId, answerStateBean.getAnswerCardId(), 0, true);
        }

        @Override
        public void onScoreRefresh(float newScore) {

        }
    };

    /**
     * 失败弹窗
     */
    protected void showAnswerCardStateError(int type) {
        // Only type 0 has a retry action; for other types the button does nothing.
        CommonDialogHelper.getInstance().setMsgContent("答题卡数据获取失败").
                setFirstButtonText("重试").
                setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (type == 0)
                            PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(taskId);
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);

    }


    protected void setSyncBarAnswerCard(IPdfAnswerCardStateHelper.AnswerStateBean finalAnswerStateBean) {
        // Synced pages distinguish only HAVE_COMMIT_END, mapped to STATISTICS, from every other
        // state, mapped to NONE; only STATISTICS opens the card.
        answerCardState = UnSynHeadBar.AnswerCardState.NONE;
        if (finalAnswerStateBean.getStuState() == IPdfAnswerCardStateHelper.StuState.HAVE_COMMIT_END) {
            answerCardState = UnSynHeadBar.AnswerCardState.STATISTICS;
        }
        synHeadBar.getAnswerCardView(answerCardState).setOnClickListener(v -> {
            // Taps that come too quickly are dropped but still tracked.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (answerCardState == UnSynHeadBar.AnswerCardState.STATISTICS) {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, taskId, finalAnswerStateBean.getAnswerCardId(), 0, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

    }

    /**
     * The answer sheet is initialised with this activity's hashCode as owner key, matching the
     * destroy call in onMyDestroy. HAVE_COMMIT_END maps to STATISTICS with no overlay, NOT_COMMIT
     * to WORK with the card details loaded and the overlay added, and any other state to NONE.
     */
    protected void setUnSyncAnswerCard(IPdfAnswerCardStateHelper.AnswerStateBean finalAnswerStateBean) {
        answerCardId = finalAnswerStateBean.getAnswerCardId();
        PdfBridgeManager.getInstance().getAnswerSheetInterface().init(answerCardId, taskType, taskId, hashCode());
        PdfBridgeManager.getInstance().getAnswerSheetInterface().initHandWritingObserver();
        //答题卡状态
        UnSynHeadBar.AnswerCardState state = UnSynHeadBar.AnswerCardState.NONE;
        IPdfAnswerCardStateHelper.StuState mStatus = finalAnswerStateBean.getStuState();
        LogUtils.e("cb", "pdf答题卡状态____status:" + mStatus);
        if (mStatus == IPdfAnswerCardStateHelper.StuState.HAVE_COMMIT_END) {
            // 已批改统计态
            state = UnSynHeadBar.AnswerCardState.STATISTICS;
            addAnswerCardHandWritingView(false);
        } else if (mStatus == IPdfAnswerCardStateHelper.StuState.NOT_COMMIT) {
            // 未交作业状态
            state = UnSynHeadBar.AnswerCardState.WORK;
            PdfBridgeManager.getInstance().getAnswerSheetInterface().getAnswerCardDetail(answerFrameLayout, answerCardId);
            addAnswerCardHandWritingView(true);
        }
        // Effectively final copy for the lambda, since state is reassigned above.
        UnSynHeadBar.AnswerCardState finalState = state;
        answerCardState = state;
        unSynHeadBar.getAnswerCardView(state).setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (finalState == UnSynHeadBar.AnswerCardState.STATISTICS)
                //看详情
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, taskId, answerCardId, 0, false);
            else if (finalState == UnSynHeadBar.AnswerCardState.WORK) {
                // Clears any card content already in the container before laying out the
                // pre-answer view.
                answerFrameLayout.removeAllViews();
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showStudentAnswerPreLayout(answerFrameLayout, answerCardId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 答题卡布局
     */
    protected FrameLayout getAnswerCardGroup() {
        // Added at HIGH level over the content view, matching the parent in both directions.
        FrameLayout answerFrameLayout = new FrameLayout(this);
        answerFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.addView((ViewGroup) getContentView(), answerFrameLayout, ViewUtil.ViewLevel.HIGH);
        return answerFrameLayout;
    }


    /**
     * Reads the string written by onMyDestroy under taskId; when it is missing or empty,
     * pageOffset keeps its current value (0 by default). For example, a cached "0.5" restores the
     * position halfway through the document.
     */
    protected void restorePageOffset() {
        if (!isSynPage()) {
            String scrollOffset = DiskLruCacheHelper.getInstance().getAsString(taskId);
            // Float.parseFloat throws on a non-numeric cache string.
            if (!TextUtils.isEmpty(scrollOffset)) pageOffset = Float.parseFloat(scrollOffset);
        }
    }

    // 本界面所用事件特殊处理
    @Override
    public void onMsgEvent(String key, Object msg) {
        super.onMsgEvent(key, msg);
        // The base handler runs first; each key handled here returns at once.
        if (key.equals("recover_current_page_handwriting")) {
            presenter.recoverNoteCache(msg);
            return;
        }
        if (key.equals("recover_note_cache_success")) {// 笔记缓存恢复成功
            // After recovery, the notes of the page on screen are reloaded so the recovered
            // strokes appear.
            presenter.setPageNum(curPage);
            presenter.loadNote(curPage);
            return;
        }
        if ("ACTION_SHOW_STU_ANSWER_CARD".equals(key)) {// 答题卡显示时选项卡跟随偏移
            // The bar is chosen by isAutoSyn, not isSynPage. The button moves 240 dp right while
            // the card is shown and back to 0 when it is hidden; msg must be a non-null Boolean or
            // unboxing throws.
            View answerCardView = isAutoSyn ? synHeadBar.getAnswerCardView(answerCardState) : unSynHeadBar.getAnswerCardView(answerCardState);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) answerCardView.getLayoutParams();
            Boolean isVis = (Boolean) msg;
            params.leftMargin = DensityUtil.dp2px(isVis ? 240 : 0);
            answerCardView.setLayoutParams(params);
            return;
        }


        if ("prepare_tool_class_syn".equals(key)) {
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) msg, taskId);
        }
    }

    @Override
    public void onPageChange(int curPage) {
        // For an unsynced page, the old page's notes are saved before the new page's are loaded,
        // and curPage is updated only afterwards. Example: moving from 3 to 4 saves page 3, loads
        // page 4, then sets curPage to 4.
        if (curPage != this.curPage) {
            if (isPdfLoadComplete) {
                presenter.setPageNum(curPage);
                if (!isSynPage()) {
                    presenter.saveCurPages(this.curPage);
                    presenter.loadNote(curPage);
                }
                this.curPage = curPage;
            }
        }
    }

    @Override
    protected void onRender() {
        if (!isSynPage()) showExpanseView();
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);
        // Synced pages stop after rescaling strokes, so isPdfLoadComplete stays false and
        // onPageChange never acts for them.
        if (isSynPage()) return;
        refreshOffset();
        isPdfLoadComplete = true;
        // Micro-course recording starts only when one of these two role checks passes and the
        // student is not in sync status.
        boolean isDemo = RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (!isDemo) return;
        if (!StudentClassRoomConfig.getInstance().isStuSyncStatus())
            //如果是同步中不显示微课录屏
            initMicroRecord();
    }

    protected void refreshOffset() {
        // getPageAtPositionOffset is zero-based, hence the +1; an offset of 0 gives page 1. Notes
        // load before the view scrolls to the offset.
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        pdfView.setPositionOffset(pageOffset);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        PdfBridgeManager.getInstance().removeAnswerSheetObserver(this);

        // Uses the same hashCode key as the init call in setUnSyncAnswerCard.
        PdfBridgeManager.getInstance().getAnswerSheetInterface().destroy(answerCardId, hashCode());
        presenter.onPresenterDestory();
        IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        // The offset is saved only for unsynced pages, the same ones that restore it.
        if (!isSynPage()) DiskLruCacheHelper.getInstance().put(taskId, getScrollOffset() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume; the statistics state is cleared again in onPause.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 14, taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();

    }

    @Override
    protected void pdfZoom(float ratio, float lastRatio, PointF curPoint) {
        presenter.zoomCoverBlockView(lastRatio);
        if (answerCardHandWritingView != null) {
            answerCardHandWritingView.onScale(lastRatio);
        }
    }

    @Override
    protected void pdfPageScroll(int page, float lastRatio, float lastOffsetY) {
        // Cover blocks get offsets normalised by container size, while the overlay gets raw
        // offsets divided by the zoom ratio. For example, an x offset of -300 at ratio 1.5 scrolls
        // the overlay to -200.
        float xOffset = pdfView.getCurrentXOffset() / rlContainer.getWidth();
        float yOffset = pdfView.getCurrentYOffset() / rlContainer.getHeight();
        presenter.scrollCoverBlockView(lastRatio, xOffset, yOffset);
        if (answerCardHandWritingView != null) {
            answerCardHandWritingView.scroll((int) (pdfView.getCurrentXOffset() / lastRatio), (int) (pdfView.getCurrentYOffset() / lastRatio));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("cb", "answerCardId:" + answerCardId);
        // The keyboard is hidden only once a card id exists, but the card answer is saved on every
        // stop while the interface exists.
        if (!TextUtils.isEmpty(answerCardId)) KeyboardUtils.hideSoftInput(answerFrameLayout);
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null)
            PdfBridgeManager.getInstance().getAnswerSheetInterface().saveCardAnswer(answerCardId);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while canNotBack is set.
        if (!canNotBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBindHandWritingToolView(HandWritingView handWritingView) {
        // Attaches the answer sheet's handwriting view to the main tool bar; the unbind callback
        // detaches it again.
        handWritingTools.setHandWritingView(handWritingView, false);
    }

    @Override
    public void onUnBindHandWritingToolView(HandWritingView handWritingView) {
        handWritingTools.removeHandWritingView(handWritingView);
    }
}
