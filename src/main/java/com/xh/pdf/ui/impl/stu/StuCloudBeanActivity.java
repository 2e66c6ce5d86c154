/*
 * Runs the student screen for a PDF "cloud bean" task. It stacks a student writing layer and a
 * read-only teacher writing layer over the PDF and routes toolbar clicks, event-bus keys and
 * numbered server commands to StuPdfCloudBeanPresenter. The presenter calls back through the
 * IStuCloudBeanView methods to update the toolbar, tips, score, teacher strokes and answer card.
 * Shared flags tie the pieces together: writable and interceptHandWriting together decide whether
 * the student layer can draw, lockScreen is true between onStartComment and onStopComment, and
 * status drives the answer card button. initView builds the views before super.initView, onRender
 * restores the saved scroll offset and loads notes, and onStop saves edited student strokes.
 */
package com.xh.pdf.ui.impl.stu;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.business_module.sign.helper.StuCloudSyncStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.PenPointBean;
import com.xh.comm.utils.DimensionUtils;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.commbean.CloudBeanStuRateBean;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.PdfManager;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.pdf.presenter.impl.StuPdfCloudBeanPresenter;
import com.xh.pdf.ui.IStuCloudBeanView;
import com.xh.pdf.weiget.CloudBeanScoreView;
import com.xh.pdf.weiget.CloudBeanTipView;
import com.xh.pdf.weiget.HandWritingChangeListener;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.RateMessageView;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Relies on inherited members of SynStuPdfActivity that are not declared here, such as presenter,
 * pdfView, rlContainer, taskId, answerCardId and answerFrameLayout.
 */
public class StuCloudBeanActivity extends SynStuPdfActivity implements IStuCloudBeanView {

    private static final String TAG = "StuCloudBeanActivity";
    private TextView stuToolbarTip;
    private TextView stuToolbarTime;
    private TextView stuToolbarHandIn;
    private TextView stuToolbarStatus;

    /**
     * Holds both writing layers, and their child order decides which one draws on top;
     * bringStuWritingViewToFront reorders them by checking which child sits at index 0.
     */
    private FrameLayout writingViewContainer;
    protected PdfHandWritingView stuWritingView;
    protected PdfHandWritingView teaWritingView;

    protected HandWritingToolView stuWritingToolView;
    private ViewGroup stuTipsContainer;
    private CloudBeanScoreView scoreView;
    private RateMessageView rateMessageView;
    private CloudBeanTipView cloudBeanTipView;
    private ViewGroup llAnswerSheetButton;
    private TextView tvAnswerCard;
    private ImageView ivSlideUpToViewAll;
    protected ViewGroup cloudBeanHandwritingContainer;
    private ViewGroup synView;
    private ImageView backImageView;
    protected ImageView synLockImageView;
    protected TextView tvSyncComment;

    // latest strokes of the student's writing layer
    private String stuStrokes;

    /**
     * True from onStartComment until onStopComment; while set, onStop does not save strokes, and a
     * recovery or a no-connection update calls stopComment on the presenter.
     */
    private boolean lockScreen;
    /**
     * Set through setStuWritingViewWritable; the student layer draws only when this is true and
     * interceptHandWriting is false.
     */
    private boolean writable;
    /**
     * True while the PDF is being scrolled (onPdfScroll to onPdfScrollEnd), which turns off
     * drawing on the student layer without losing the writable setting.
     */
    private boolean interceptHandWriting;

    private LeaveChannelManager.LeaveHandPermission lastPermission;
    /**
     * Comes from the ACTION_SHOW_STU_ANSWER_CARD event; when status 0 arrives while this is true,
     * onStatusChanged does not reload the answer card detail.
     */
    private boolean answerCardVisible;
    /**
     * The last event that dispatchTouchEvent saw; setStuWritingViewWritable copies it to end a
     * stroke that is still in progress.
     */
    private MotionEvent prevEvent;
    /**
     * Starts at 0, may be loaded from the disk cache in handlingRoleBusiness, and is applied to
     * the PDF in onRender.
     */
    private float pageOffset;
    /**
     * The last value passed to onStatusChanged; the answer sheet click listener reads it when
     * clicked, not when the listener is installed.
     */
    private int status;
    /**
     * Set by the answer card state callback; setAnswerSheetButtonVisible and
     * handleAnswerCardStatus show nothing while it is false.
     */
    private boolean haveAnswerCard;
    /**
     * Dirty flag set by the stroke listener and cleared after onStop saves; restoring strokes from
     * the presenter does not set it.
     */
    private boolean stuStrokeChanged;
    private boolean toastEnable = true;
    /**
     * onEveryPageChanged ignores page events until onRender sets this.
     */
    private boolean isPdfLoadComplete;
    /**
     * Page number handed to the presenter; onRender sets it to the index from
     * getPageAtPositionOffset plus one.
     */
    private int curPage;
    /**
     * Static, so it is shared across instances; this class only clears it, when rendering finishes
     * or the PDF fails to open.
     */
    public static boolean isOpening;
    // set when the activity is recreated after the app process was killed; init and destroy are skipped then
    private boolean initOnAppDied = false;

    /**
     * Inflates the student and teacher writing layers, the tips overlay and the right-hand
     * toolbar, and places them in the inherited layout. It must run before anything that touches
     * these fields, which is why initView calls it before super.initView.
     */
    @Override
    public void initCloudBeanHandWritingView() {
        cloudBeanHandwritingContainer = findViewById(R.id.fl_cloud_bean_container);
        ViewGroup pdfRoot = (ViewGroup) generateFindViewById(R.id.rlContainer);
        ViewGroup baseRlLayout = (ViewGroup) generateFindViewById(R.id.rlLayout);
        // The inflate uses pdfRoot only for layout params and does not attach to it; root is added
        // to cloudBeanHandwritingContainer further down.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_hand_writing, pdfRoot, false);
        stuTipsContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_tips, baseRlLayout, false);
        baseRlLayout.addView(stuTipsContainer);
        writingViewContainer = root.findViewById(R.id.stu_fl_cloud_bean_hand_writing_container);

        stuWritingView = root.findViewById(R.id.stu_cloud_bean_stu_hand_writing_view);
        teaWritingView = root.findViewById(R.id.stu_cloud_bean_tea_hand_writing_view);
        ivSlideUpToViewAll = stuTipsContainer.findViewById(R.id.iv_cloud_bean_slide_up_to_view_all);
        cloudBeanTipView = stuTipsContainer.findViewById(R.id.view_cloud_bean_tip);

        // A pivot of 0,0 makes the onScale zoom grow from the top-left corner, which is the origin
        // the scroll values in pdfPageScroll are measured from.
        stuWritingView.setPivotX(0);
        stuWritingView.setPivotY(0);

        teaWritingView.setPivotX(0);
        teaWritingView.setPivotY(0);
        // Only the student layer takes mScaleSize here; the teacher layer's scale comes later
        // through setTeaScale.
        stuWritingView.setStrokesScaleOffset(mScaleSize);
        // Registers the change listener before the layer is attached, so the first strokes drawn
        // are already tracked.
        monitorHandWritingChange();
        cloudBeanHandwritingContainer.addView(root);

        scoreView = stuTipsContainer.findViewById(R.id.iv_cloud_bean_rate);
        rateMessageView = stuTipsContainer.findViewById(R.id.view_cloud_bean_rate_message);

        // The toolbar is inflated against cloudBeanHandwritingContainer for layout params but is
        // added to baseRlLayout.
        ViewGroup vgRight = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_right_tools, cloudBeanHandwritingContainer, false);
        baseRlLayout.addView(vgRight);

        llAnswerSheetButton = vgRight.findViewById(R.id.llAnswer);
        tvAnswerCard = vgRight.findViewById(R.id.answer_tv);
        stuToolbarTip = vgRight.findViewById(R.id.tv_stu_toolbar_tip);
        stuToolbarTime = vgRight.findViewById(R.id.tv_stu_toolbar_time_limit);
        stuToolbarStatus = vgRight.findViewById(R.id.tv_stu_toolbar_refresh);
        stuWritingToolView = vgRight.findViewById(R.id.stu_cloud_bean_tools_view);
        stuToolbarTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        stuToolbarHandIn = vgRight.findViewById(R.id.tv_stu_toolbar_time_hand_in);
        // Clicks on the hand-in, back and refresh views all go to onClick, which tells them apart
        // by reference.
        stuToolbarHandIn.setOnClickListener(this);
        stuToolbarHandIn.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_button_green));

        // Pen tool choices act on the student layer; other handwriting views can be bound later
        // through onBindHandWritingToolView.
        stuWritingToolView.setHandWritingView(stuWritingView);

        synView = vgRight.findViewById(R.id.llSyn);
        ((TextView) synView.findViewById(R.id.syn_text_tv)).setSelected(true);


        synLockImageView = vgRight.findViewById(R.id.ivLock);
        synLockImageView.setSelected(true);
        backImageView = vgRight.findViewById(R.id.iv_back);
        backImageView.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
        backImageView.setOnClickListener(this);
        stuToolbarStatus.setOnClickListener(this);
        stuToolbarStatus.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_refresh));
        // Same view as syn_text_tv selected above; onStartComment and onStopComment switch its
        // text.
        tvSyncComment = vgRight.findViewById(R.id.syn_text_tv);

        // Reports the sync status only when a class is in progress and the intent asks for sync
        // mode.
        if(UpClassStateHelper.isUpClass()&&isSyn()) {
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
        }
    }

    /**
     * The casts to StuPdfCloudBeanPresenter across this class hold because initPresenter creates
     * that type.
     */
    private boolean isTraining() {
        return ((StuPdfCloudBeanPresenter) presenter).isTraining();
    }

    /**
     * Each stroke change copies the student layer's full strokes into stuStrokes and marks them
     * dirty, so onStop saves the latest state.
     */
    private void monitorHandWritingChange() {
        new HandWritingChangeListener(stuWritingView) {
            @Override
            public void onStrokesChanged() {
                stuStrokes = stuWritingView.getStrokes();
                stuStrokeChanged = true;
            }
        };
    }

    public boolean isInitOnAppDied(){
        return initOnAppDied;
    }

    public void setInitOnAppDied(boolean status){
        initOnAppDied = status;
    }

    /**
     * When the app process was killed, it only sets initOnAppDied and returns, so no view or
     * listener is set up; onMyDestroy checks the same flag and skips its teardown.
     */
    @Override
    public void initView() {

        if(((XhBaseApplication) getApplication()).isAppKilled()){
            Log.e(getClass().getSimpleName(),"XhBaseApplication) getApplication()).isAppKilled");
            setInitOnAppDied(true);
            return;
        }
        // Keeps the screen on while the task is open; handlingRoleBusiness sets the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Custom views are built before super.initView and before the calls below that use
        // teaWritingView, synView and stuWritingToolView.
        initCloudBeanHandWritingView();
        super.initView();
        ((StuPdfCloudBeanPresenter) presenter).determineTheFirstCloudBeanTask();
        // rlContainer passes touches through here; onStartComment turns interception on and
        // onStopComment turns it off again.
        rlContainer.setIntercept(false);
        // The teacher layer only shows restored strokes, and the inherited handWritingView is
        // disabled below, so pen input reaches only the student layer.
        teaWritingView.setCanDraw(false);
        // Paired with the removal in onMyDestroy.
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
        synHeadBar.setVisibility(View.INVISIBLE);
        setSyncView();
        handWritingView.setCanDraw(false);
        // The tool view's clear action goes through userClear, unlike
        // clearStudentHandWritingStrokes, which calls clear.
        stuWritingToolView.registerClearStrokesObserver(() -> stuWritingView.userClear());
        PdfManager.getInstance().init(taskId);
    }

    /**
     * Called from initView and again when a sync command turns sync mode on; in sync mode the back
     * button is hidden.
     */
    private void setSyncView() {
        boolean isSync = isSyn();
        StuCloudSyncStatusHelper.getInstance().doChangedStatus(isSync);
        // in sync mode the sync indicator replaces the back button
        synView.setVisibility(isSync ? View.VISIBLE : View.GONE);
        backImageView.setVisibility(isSync ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps stuStrokes in step with what was restored, so getStuStrokes and command 1011006 submit
     * it even if the student never draws. stuStrokeChanged stays false, so onStop does not save
     * restored strokes again.
     */
    @Override
    public void setStudentHandWritingStrokes(String strokes) {
        stuWritingView.restoreToImage(strokes);
        stuStrokes = strokes;
    }

    @Override
    public void setTeacherHandWritingStrokes(String strokes) {
        teaWritingView.restoreToImage(strokes);
    }

    @Override
    public void clearStudentHandWritingStrokes() {
        stuWritingView.clear();
    }

    @Override
    public void clearTeaHandWritingStrokes() {
        teaWritingView.clear();
    }

    /**
     * Handles only the ivBack id (the toolbar's iv_back view is handled in onClick); in sync mode
     * the click does nothing.
     */
    @Override
    protected void baseClick(View v) {
        if (v.getId() == R.id.ivBack) {
            if (isSyn()) {
                // leaving is not allowed while synced with the teacher
                return;
            }
            ((StuPdfCloudBeanPresenter) presenter).showQuitTipDialog();
        }
    }

    /**
     * Sets up the student role: recovery listener, header and status bars, material check, note
     * cache recovery service, cached scroll offset, answer card state and the prepare-tool sync
     * status.
     */
    @Override
    public void handlingRoleBusiness() {
        answerFrameLayout = getAnswerCardGroup();
        // The recovery listener is registered only during a class in sync mode; onMsgEvent
        // registers it later if a sync command arrives.
        if (UpClassStateHelper.isUpClass()&&isSyn()) {
            addRecoverListener();
        }
        if (isAutoSyn) {
            SynRecoverHelper.setSynTaskId(taskId);
        }
        SynRecoverHelper.isPreEnterSync = false;
        setTitleLayoutVisible(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        synHeadBar.setVisibility(View.VISIBLE);
        CheckTaskMaterialManager.checkMaterial(taskId);
        stuToolBarInit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ZhLog.logNoToSave("\u5b66\u751f\u7aef\u8981\u6062\u590d\u7b14\u8bb0\u4efb\u52a1id:" + taskId);
        StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        syncOper();
        // isSynPage returns false in this class, so the cached offset is always read here unless a
        // subclass overrides it.
        if (!isSynPage()) {
            // restore the pdf scroll offset cached for this task
            String pageOffset = DiskLruCacheHelper.getInstance().getAsString(taskId);
            if (!TextUtils.isEmpty(pageOffset)) {
                this.pageOffset = Float.valueOf(pageOffset);
            }
        }
        initAnswerCardState();
        PrePareToolManager.prepareSynStatus(taskId, true);
    }

    /**
     * When a recovery runs, any comment in progress is stopped, all task data is requested again,
     * and only then is the helper told that recovery is complete.
     */
    protected void addRecoverListener() {
        new SynRecoverHelper(taskType, taskId).register(this, helper -> {
            if (lockScreen) {
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
            }
            askForTaskInfo();
            helper.recoverComplete();
        });
    }

    @Override
    protected void onPdfOpenError() {
        super.onPdfOpenError();
        isOpening = false;
    }

    /**
     * After rendering, it scales the inherited handwriting views, jumps to the saved offset, loads
     * that page's notes, and then either asks for task data (review) or sets up micro recording
     * and fetches homework. Example: pageOffset 0 gives index 0 and curPage 1.
     */
    @Override
    protected void onRender() {
        isOpening = false;
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);

        // jump to the restored offset and load that page's notes
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        pdfView.setPositionOffset(pageOffset);
        // Set only after the jump, so onEveryPageChanged ignores page events reported before this
        // point.
        isPdfLoadComplete = true;
        // The slide-up hint is shown only when the student layer is unscrolled and the presenter's
        // PDF height exceeds the container height; the first pdfPageScroll hides it.
        if (stuWritingView.getOffsetY() == 0 && ((StuPdfCloudBeanPresenter) presenter).getPDFHeight() > getHeight()) {
            ivSlideUpToViewAll.setVisibility(View.VISIBLE);
        }
        if (isReview()) {
            askForTaskInfo();
        } else {
            initMicroRecord();
            ((StuPdfCloudBeanPresenter) presenter).setMicroRecordVisible(false);
            ((StuPdfCloudBeanPresenter) presenter).getStudentHomework(presenter.getSubTaskId());
        }
    }

    @Override
    public void askForTaskInfo() {
        presenter.stuAskForAllData();
    }

    @Override
    public void setTimeColor(int id) {
        stuToolbarTime.setTextColor(getResources().getColor(id));
    }

    /**
     * Queues the runnable on the decor view, so it runs on the UI thread after work already queued
     * there.
     */
    @Override
    public void post(Runnable runnable) {
        getWindow().getDecorView().post(runnable);
    }

    @Override
    public void restoreRealtimeGeometryStrokes(String geometryStrokes) {
        PdfRestoreStrokesManager.getInstance().restoreGeometryStrokes(teaWritingView, geometryStrokes);
    }

    /**
     * The launching intent must carry a "bundle" extra; getBoolean on a null bundle would throw,
     * and isSyn relies on the same extra.
     */
    @Override
    public boolean isReview() {
        return getIntent().getBundleExtra("bundle").getBoolean("isReview", false);
    }

    @Override
    public void setRefreshStatusButtonVisible(boolean visible) {
        stuToolbarStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tips are suppressed while the presenter reports training mode; onHideTip still cancels any
     * tip.
     */
    @Override
    public void onShowTip(String tipContent) {
        if (isTraining()) return;
        cloudBeanTipView.show(tipContent);
    }

    @Override
    public void onHideTip() {
        cloudBeanTipView.cancel();
    }

    @Override
    public boolean isResume() {
        return isResume;
    }

    /**
     * Tells the answer sheet module about the submit only when a card was found for this sub task.
     */
    @Override
    public void onSubmitSuccess() {
        if (haveAnswerCard) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface()
                    .submitAnswerSuccess(presenter.getSubTaskId(), answerCardId, answerFrameLayout);
        }
    }

    @Override
    public void showRateMessage(List<CloudBeanCommentBean> messageContent) {
        if (rateMessageView != null) {
            rateMessageView.show(messageContent);
        }
    }

    private void stuToolBarInit() {
        stuWritingToolView.setColorSelectListVisibility(false);
    }

    /**
     * Handles some keys before super.onMsgEvent and can return early, skipping super. Common keys
     * follow, then teacher commands, which are skipped once the class is over. Example:
     * "action_pdf_page_scroll" after class end returns before super sees it.
     */
    @Override
    public void onMsgEvent(String key, Object value) {
        boolean isOver = StudentClassRoomConfig.getInstance().classIsOver();
        if (key.equals("action_socket_pdf_sync")) {
            if (isOver) {
                return;
            }
            PdfSyncBean syncBean = (PdfSyncBean) value;
            int isSync = syncBean.getCommand();
            // When already synced, the command falls through to super. Otherwise command 1 is
            // dropped, and command 0 turns sync on by writing true into the intent bundle so later
            // isSyn calls return true. Other values fall through.
            if (!isSyn()) {
                if (isSync == 1) {
                    return;
                } else if (isSync == 0) {
                    addRecoverListener();
                    getIntent().getBundleExtra("bundle").putBoolean("sync", true);
                    setSyncView();
                }
            }
        } else if (key.equals("action_pdf_page_scroll") || key.equals("action_pdf_zoom")) {
            if (isOver) {
                return;
            }
        } else if ("stu_start_screen_shot".equals(key)) {
            // If a visible PlayerView exists, its bitmap goes to the callback and the key is not
            // passed to super; otherwise super handles the screenshot.
            if (StuPdfModuleHelper.getInstance().getStuPdfCallback() != null) {
                PlayerView playerView = findPlayerView((ViewGroup) getContentView());
                if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
                    HLog.d(TAG, "\u622a\u53d6\u4e91\u8c46\u5fae\u5f55\u4e2d\u7684\u56fe\u7247");
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(playerView);
                    StuPdfModuleHelper.getInstance().getStuPdfCallback().screenShot(bitmap);
                    return;
                }
            }
        } else if ("ACTION_SHOW_STU_ANSWER_CARD".equals(key)) {
            // move the pen tools aside while the answer card is shown
            answerCardVisible = (boolean) value;
            stuWritingToolView.setTranslationX(answerCardVisible ? -DimensionUtils.getDimensionPixelSize(this, R.dimen.dp_160) : 0);
            // Opening the answer card also asks the presenter to check whether the task has ended.
            if (answerCardVisible) {
                ((StuPdfCloudBeanPresenter) presenter).checkIsEnd();
            }
        } else if ("action_stu_answer_card_result".equals(key)) {
            ((StuPdfCloudBeanPresenter) presenter).setAnswerAllRight((Boolean) value);
        }
        super.onMsgEvent(key, value);
        // These keys are handled even after the class is over.
        switch (key) {
            case "recover_current_page_handwriting":
                presenter.recoverNoteCache(value);
                break;
            case "update_student_noconnection_status":
                if (lockScreen) {
                    ((StuPdfCloudBeanPresenter) presenter).stopComment();
                }
                break;
            // Once the note cache is recovered, the current page's notes are loaded again.
            case "recover_note_cache_success":
                presenter.setPageNum(curPage);
                presenter.loadNote(curPage);
                break;
        }
        if (isOver) {
            return;
        }
        // teacher-side cloud bean commands
        switch (key) {
            case "action_tea_cloud_bean_stop_comment":
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
                break;
            case "action_tea_cloud_bean_start_comment":
                ((StuPdfCloudBeanPresenter) presenter).startComment((CommentMsgBean) value);
                break;
            case "action_tea_cloud_bean_pause":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanPause();
                break;
            case "action_tea_cloud_bean_resume":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanResume();
                break;
        }
    }

    /**
     * Depth-first search in child order that returns the first PlayerView found, descending into
     * each nested group before moving to its next sibling; returns null when none exists.
     */
    private PlayerView findPlayerView(ViewGroup vg) {
        if (vg == null) {
            return null;
        }
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof PlayerView) {
                return (PlayerView) child;
            }
            if (child instanceof ViewGroup) {
                PlayerView result = findPlayerView((ViewGroup) child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Finishes the screen only in sync mode and reports whether it did.
     */
    public boolean tryFinish() {
        if (isSyn()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void updateRate(float rate) {
        // Makes the score view visible before updating it, so every rate update shows the score.
        setScoreVisible(true);
        scoreView.setScore(rate);
    }


    @Override
    public void onPageChange(int page) {
        super.onPageChange(page);
    }

    /**
     * Reacts only to a real change after render. Example: with curPage 2, page 3 sets the
     * presenter page to 3, loads notes for page 3 (isSynPage is false) and stores 3; a repeat of
     * page 2 does nothing.
     */
    @Override
    public void onEveryPageChanged(int page) {
        super.onEveryPageChanged(page);
        if (page != curPage && isPdfLoadComplete) {
            presenter.setPageNum(page);
            if (!isSynPage()) {
                presenter.loadNote(page);
            }
            curPage = page;
        }
    }

    @Override
    protected void pdfZoom(float oldScale, float newScale, PointF pivot) {
        // Both layers and the presenter's cover block view follow the new scale.
        stuWritingView.onScale(newScale);
        teaWritingView.onScale(newScale);
        presenter.zoomCoverBlockView(newScale);
    }

    @Override
    protected void pdfPageScroll(int page, float scale, float positionOffset) {
        // The cover block view gets the offsets as fractions of the container size.
        float xPositionOffset = pdfView.getCurrentXOffset() / rlContainer.getWidth();
        float yPositionOffset = pdfView.getCurrentYOffset() / rlContainer.getHeight();
        // Layers scroll in unscaled units: an X offset of 400 at scale 2 gives 200, truncated
        // toward zero by the int cast.
        stuWritingView.scroll((int) (pdfView.getCurrentXOffset() / scale), (int) (pdfView.getCurrentYOffset() / scale));
        teaWritingView.scroll((int) (pdfView.getCurrentXOffset() / scale), (int) (pdfView.getCurrentYOffset() / scale));
        ivSlideUpToViewAll.setVisibility(View.GONE);
        presenter.scrollCoverBlockView(scale, xPositionOffset, yPositionOffset);
    }

    /**
     * Supplies the presenter type that every cast in this class depends on.
     */
    @Override
    public StuPdfCloudBeanPresenter initPresenter() {
        return new StuPdfCloudBeanPresenter(this);
    }


    /**
     * Stores status for the answer sheet click listener and adjusts the card per status number.
     * Status 0 also loads the card detail when the card is not showing, and every status then
     * restyles the button through handleAnswerCardStatus.
     */
    @Override
    public void onStatusChanged(int status) {
        this.status = status;
        switch (status) {
            case 0:
                stuToolbarTip.setVisibility(View.GONE);
                // If the card is not initialised, break skips removeAllViews, but the code after
                // the switch still runs.
                if (!PdfBridgeManager.getInstance().getAnswerSheetInterface().isInit(answerCardId)) {
                    break;
                }
                answerFrameLayout.removeAllViews();
                break;
            case 1:
                if (isAutoSyn) {
                    // In auto-sync mode the click opens the card through the listener set in
                    // onStateCallBackSuccess; performClick does nothing if that listener is not
                    // set yet.
                    llAnswerSheetButton.performClick();
                }
                break;
            case 2:
                // Cached student answers for this card are cleared before the auto-sync click
                // opens it.
                PdfBridgeManager.getInstance().getAnswerSheetInterface().clearStuAnswerCache(answerCardId);
                if (isAutoSyn) {
                    llAnswerSheetButton.performClick();
                }
                break;
            case 3:
            case 4:
            case 5:
                answerFrameLayout.removeAllViews();
                break;
        }
        LogUtils.e("cb", "\u82b8\u8c46\u4f5c\u4e1a\u7b54\u9898\u5361\u72b6\u6001____status:" + status + "answerCardVisible:" + answerCardVisible);
        if (status == 0 && !answerCardVisible) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().getAnswerCardDetail(answerFrameLayout, answerCardId);
        }
        handleAnswerCardStatus(status, haveAnswerCard);
    }

    /**
     * Acts only when the layer to raise sits at index 0; with two children bringToFront moves it
     * to the last index, which draws on top, and a layer already on top is left alone.
     */
    @Override
    public void bringStuWritingViewToFront(boolean bringToFront) {
        if (bringToFront && writingViewContainer.indexOfChild(stuWritingView) == 0) {
            stuWritingView.bringToFront();
        } else if (!bringToFront && writingViewContainer.indexOfChild(teaWritingView) == 0) {
            teaWritingView.bringToFront();
        }
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        // Drawing pauses while the PDF scrolls and resumes on scroll end, without changing
        // writable.
        setInterceptHandWriting(true);
    }

    @Override
    protected void onPdfScrollEnd() {
        super.onPdfScrollEnd();
        setInterceptHandWriting(false);
    }

    public boolean isInterceptHandWriting() {
        return interceptHandWriting;
    }

    public void setInterceptHandWriting(boolean interceptHandWriting) {
        this.interceptHandWriting = interceptHandWriting;
        updateStuHandWritingCanDraw();
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
        updateStuHandWritingCanDraw();
    }

    public boolean isWritable() {
        return writable;
    }

    /**
     * When writing is turned off during a pen move, a copy of the last event is sent as ACTION_UP
     * so the open stroke ends. The raw point is converted to view coordinates: raw X 500 with the
     * view at window X 100 gives 400. prevEvent is then cleared so this happens only once.
     */
    @Override
    public void setStuWritingViewWritable(boolean canWrite) {
        if (!canWrite && stuWritingView.getCanDraw() && prevEvent != null && prevEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // finish the stroke in progress with a synthetic up event before disabling writing
            MotionEvent upEvent = MotionEvent.obtain(prevEvent);
            upEvent.setAction(MotionEvent.ACTION_UP);
            int[] location = new int[2];
            stuWritingView.getLocationInWindow(location);
            upEvent.setLocation(upEvent.getRawX() - location[0], upEvent.getRawY() - location[1]);
            stuWritingView.dispatchTouchEvent(upEvent);
            prevEvent = null;
        }
        setWritable(canWrite);
    }

    private void updateStuHandWritingCanDraw() {
        // Example: writable true while a scroll is in progress gives false; after onPdfScrollEnd
        // it becomes true again.
        stuWritingView.setCanDraw(isWritable() && !isInterceptHandWriting());
    }

    /**
     * Finger drags at the bottom (isBottom) or while content is already lifted move flContent up
     * by the drag distance, clamped between 0 and half of screenHeight. Example: screenHeight 2000
     * and a 300px upward drag from 0 gives offset 300 and translation -300. Non-finger tools skip
     * this and go straight to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        prevEvent = ev;
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = ev.getRawY();
            } else if ((ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP)) {
                if (isBottom || offset > 0) {
                    // finger drag past the bottom lifts the content, at most half a screen
                    float offsetY = lastY - ev.getRawY();
                    lastY = ev.getRawY();
                    offset += offsetY;
                    if (offset > screenHeight / 2) {
                        offset = screenHeight / 2;
                    }
                    if (offset < 0) {
                        offset = 0;
                    }
                    flContent.setTranslationY(-offset);
                    // While the content is lifted, the event stops here and is not dispatched to
                    // the children; once offset returns to 0 the same event goes to super.
                    if (offset > 0) {
                        return false;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPenColor(InitialPenColor penColor) {
        // Shows the orange option, sets the default pen colour, then redraws the tool UI so both
        // changes appear.
        stuWritingToolView.setOrangeColorIsShow(true);
        stuWritingToolView.setDefaultPenColor(penColor);
        stuWritingToolView.resetUI();
    }

    @Override
    public void setToolbarTip(String tip) {
        if (stuToolbarTip != null) {
            stuToolbarTip.setVisibility(View.VISIBLE);
            stuToolbarTip.setText(tip);
        }
    }

    @Override
    public void setSubmitButtonVisible(boolean visible) {
        // In the simple app a request to show the hand-in button is ignored, but a request to hide
        // it still applies.
        if (visible && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        stuToolbarHandIn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPenToolsVisible(boolean visible) {
        stuWritingToolView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScoreVisible(boolean visible) {
        scoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRateAndCommentsVisible(boolean visible) {
        stuTipsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitButtonText(String text) {
        stuToolbarHandIn.setText(text);
    }

    @Override
    public void setTimeVisible(boolean visible) {
        // In auto classes and formal one-to-one classes the timer stays hidden whatever is asked.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            stuToolbarTime.setVisibility(View.GONE);
        } else {
            stuToolbarTime.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getStuStrokes() {
        return stuStrokes;
    }

    @Override
    public void setTeaScale(float scale) {
        if (teaWritingView != null) teaWritingView.setStrokesScaleOffset(scale);
    }

    @Override
    public void setStuScale(float scale) {
        if (stuWritingView != null) stuWritingView.setStrokesScaleOffset(scale);
    }

    @Override
    public void refreshTimeCount(String time) {
        stuToolbarTime.setText(time);
    }

    /**
     * The hand-in button submits the strokes read from the student layer, not the cached
     * stuStrokes; command 1011006 instead submits getStuStrokes with a true first flag. Every path
     * records the click with SensorsData exactly once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == stuToolbarHandIn) {
            // When interaction is intercepted, the click is tracked and nothing is submitted.
            if (SuperRoleConfig.isInterceptInteractive(true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Applies the quick-click check before submitting.
            QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent();
            ((StuPdfCloudBeanPresenter) presenter).submitHomework(stuWritingView.getStrokes(), false, false);
        } else if (v == backImageView) {
            finshActivity();
        } else if (v == stuToolbarStatus) {
            ((StuPdfCloudBeanPresenter) presenter).refreshStatus();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Skips teardown when initView bailed out, because nothing was registered then. Otherwise it
     * unregisters the answer card and message listeners, clears the classroom task id and destroys
     * the presenter.
     */
    @Override
    protected void onMyDestroy() {
        if(isInitOnAppDied()){
            return;
        }
        super.onMyDestroy();
        IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        StudentClassRoomConfig.getInstance().setTaskId("");
        if (presenter != null) {
            ((StuPdfCloudBeanPresenter) presenter).onDestroy();
        }
    }

    /**
     * Width and height come from rlContainer; onRender compares getHeight with the presenter's PDF
     * height.
     */
    @Override
    public int getWidth() {
        return rlContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return rlContainer.getHeight();
    }

    /**
     * Read from the intent each time, so a sync command that writes "sync" into the bundle changes
     * the result later.
     */
    private boolean isSyn() {
        return getIntent().getBundleExtra("bundle").getBoolean("sync");
    }

    /**
     * Back is always consumed; outside sync mode it runs onBackPressed, and in sync mode it does
     * nothing.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSyn()) {
                onBackPressed();
            }
            return true;
        }
        return superOnMyKeyDown(keyCode, event);
    }

    /**
     * Before the teacher's comment, it caches the scroll offset for handlingRoleBusiness, locks
     * the screen and blocks touches on rlContainer. Outside review it switches the sync text and
     * hides the lock icon, then hides the answer card and saves its answers.
     */
    @Override
    public void onStartComment() {
        // cache the current scroll offset so it can be restored later
        DiskLruCacheHelper.getInstance().put(taskId, getScrollOffset() + "");
        setLockScreen(true);
        rlContainer.setIntercept(true);
        if (!isReview()) {
            tvSyncComment.setText("\u70b9\u8bc4\u4e2d");
            synLockImageView.setVisibility(View.GONE);
        }
        setAnswerSheetButtonVisible(false);
        answerFrameLayout.setVisibility(View.INVISIBLE);
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().saveCardAnswer(answerCardId);
        }
    }

    /**
     * Restores the page offset and resets zoom before unlocking. Unlike onStartComment, it resets
     * the sync text and lock icon even in review mode.
     */
    @Override
    public void onStopComment() {
        restorePageOffset();
        pdfView.resetZoomWithAnimation();
        refreshOffset();

        setLockScreen(false);
        rlContainer.setIntercept(false);
        tvSyncComment.setText("\u540c\u6b65\u4e2d");
        synLockImageView.setVisibility(View.VISIBLE);
        setAnswerSheetButtonVisible(true);
        answerFrameLayout.setVisibility(View.VISIBLE);
    }

    protected void setLockScreen(boolean isLockScreen) {
        this.lockScreen = isLockScreen;
    }

    @Override
    public void cancelTeaGeometryView() {
        teaWritingView.cancelGeometryView();
    }

    @Override
    public void restoreCommentStrokes(String commentStrokes) {
        PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(teaWritingView, commentStrokes);
    }

    @Override
    public void restoreRealTimeCommentStrokes(List<PenPointBean> drawPointBeans) {
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(drawPointBeans, teaWritingView);
    }

    @Override
    public void setToastEnable(boolean visible) {
        this.toastEnable = visible;
    }

    @Override
    public void showToast(String toastTxt) {
        // Toasts are dropped while the presenter has disabled them through setToastEnable.
        if (toastEnable) {
            ToastUtils.showShortSafe(toastTxt);
        }
    }

    /**
     * Called from handlingRoleBusiness and left empty here.
     */
    @Override
    public void syncOper() {
    }

    @Override
    public boolean isTeacher() {
        return false;
    }

    /**
     * Returning false makes every page change load notes and lets handlingRoleBusiness read the
     * cached offset.
     */
    @Override
    protected boolean isSynPage() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // persist unsaved student strokes when leaving the screen
        if (stuWritingView != null && !lockScreen && !isReview() && stuStrokeChanged) {
            ((StuPdfCloudBeanPresenter) presenter).saveCurrentStrokes(stuStrokes);
            stuStrokeChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((StuPdfCloudBeanPresenter) presenter).checkHomeworkDirty();
    }

    /**
     * Only in the BaiFenYun role is the state listener registered (removed in onMyDestroy) and the
     * card state requested for the sub task; other roles never get an answer card.
     */
    @Override
    protected void initAnswerCardState() {
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            IPdfAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
            if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(presenter.getSubTaskId());
            }
        }
    }

    @Override
    protected void showAnswerCardStateError(int errorCode) {
        CommonDialogHelper.getInstance()
                .setMsgContent("\u7b54\u9898\u5361\u6570\u636e\u83b7\u53d6\u5931\u8d25")
                .setFirstButtonText("\u91cd\u8bd5")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Only code 0 retries, and the state listener's failure path always passes
                        // 0.
                        switch (errorCode) {
                            case 0:
                                PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(presenter.getSubTaskId());
                                break;
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    /**
     * Receives answer card state for this screen; only a non-NONE state for the current sub task
     * sets up the card and its button.
     */
    private final IPdfAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new IPdfAnswerCardStateHelper.OnAnswerCardStateListener() {

        @Override
        public void onStateCallBackSuccess(IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().initHandWritingObserver();
            LogUtils.d(TAG, "\u7b54\u9898\u5361\u76d1\u542c\u56de\u8c03, requestTaskId: " + answerStateBean.getTaskId()
                    + "    presenter.getSubTaskId(): " + presenter.getSubTaskId()
                    + "  haveAnswerCard:" + answerStateBean.getStuState()
                    + " answerCardId: " + answerStateBean.getAnswerCardId());
            // States of NONE or for another sub task are ignored, so haveAnswerCard below is
            // always true when it is set.
            if (answerStateBean.getStuState() != IPdfAnswerCardStateHelper.StuState.NONE
                    && TextUtils.equals(answerStateBean.taskId, presenter.getSubTaskId())) {
                answerCardId = answerStateBean.getAnswerCardId();
                haveAnswerCard = answerStateBean.stuState != IPdfAnswerCardStateHelper.StuState.NONE;
                PdfBridgeManager.getInstance().getAnswerSheetInterface().init(answerCardId, getTaskType(), taskId, StuCloudBeanActivity.this.hashCode());
                ((StuPdfCloudBeanPresenter) presenter).setAnswerCardId(answerCardId);
                handleAnswerCardStatus(status, haveAnswerCard);
                // The listener reads status at click time: 2 to 5 show the card with a final
                // false, 1 with a final true, 0 shows the pre-layout, and any other value does
                // nothing.
                llAnswerSheetButton.setOnClickListener(v -> {
                    boolean isAboveAccepting = status == 2 || status == 3 || status == 4 || status == 5;
                    if (isAboveAccepting) {
                        PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, presenter.getSubTaskId(), answerCardId, 1, false);
                    } else if (status == 1) {
                        PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, presenter.getSubTaskId(), answerCardId, 1, true);
                    } else if (status == 0) {
                        answerFrameLayout.removeAllViews();
                        PdfBridgeManager.getInstance().getAnswerSheetInterface().showStudentAnswerPreLayout(answerFrameLayout, answerCardId);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        @Override
        public void onStateCallBackFailed(String requestTaskId, int code, String errorMsg) {
            // An error dialog appears only for this task and only when an error message is
            // present.
            if (TextUtils.equals(taskId, requestTaskId) && !TextUtils.isEmpty(errorMsg)) {
                showAnswerCardStateError(0);
            }
        }

        @Override
        public void onStuSubmitSuccess(IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
            // After a submit, the card is shown again with the same arguments as status 1.
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(answerFrameLayout, presenter.getSubTaskId(), answerStateBean.getAnswerCardId(), 1, true);
        }

        @Override
        public void onScoreRefresh(float usedScore) {
            ((StuPdfCloudBeanPresenter) presenter).updateAnswerCardScoreAndCheckVisible(usedScore);
        }
    };

    /**
     * Always asks to show the answer sheet button, which stays hidden without a card. With a card
     * it adds the card's handwriting view (flagged by status 0), styles the button for status 2 to
     * 5 or not, and lifts the slide-up hint by dp_72.
     */
    private void handleAnswerCardStatus(int syncStatus, boolean haveAnswerCard) {
        setAnswerSheetButtonVisible(true);
        if (!haveAnswerCard) {
            return;
        }
        addAnswerCardHandWritingView(syncStatus == 0);
        boolean isAboveAccepting = syncStatus == 2 || syncStatus == 3 || syncStatus == 4 || syncStatus == 5;
        llAnswerSheetButton.setBackgroundResource(isAboveAccepting ? R.drawable.bg_syning : R.drawable.bg_answer_sheet_un_sub);
        tvAnswerCard.setTextColor(ContextCompat.getColor(this, isAboveAccepting ? R.color.color_666666 : R.color.white));
        if (isAboveAccepting) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().stuAnswerCardStateChange();
        }
        ivSlideUpToViewAll.setTranslationY(-DimensionUtils.getDimensionPixelSize(this, R.dimen.dp_72));
    }

    protected void setAnswerSheetButtonVisible(boolean visible) {
        // The button appears only when requested and a card exists, so onStopComment cannot show
        // it for a task without one.
        llAnswerSheetButton.setVisibility(visible && haveAnswerCard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindHandWritingToolView(HandWritingView handWritingView) {
        // Extra handwriting views are bound to the shared tool view with false as the second
        // argument, unlike the student layer bound in initCloudBeanHandWritingView.
        stuWritingToolView.setHandWritingView(handWritingView, false);
    }

    @Override
    public void onUnBindHandWritingToolView(HandWritingView handWritingView) {
        stuWritingToolView.removeHandWritingView(handWritingView);
    }

    @Override
    public void updateTimeCountStatus(boolean visible) {
    }

    private float lastY;
    /**
     * lastY and offset hold dispatchTouchEvent's finger position and the current lift of
     * flContent.
     */
    private float offset;

    /**
     * Reads the command type at once and runs the handling on the main thread through ViewHandler.
     * The return value is computed immediately: 1011004, 1011005 and 1011000 report true; every
     * other type reports false, even the ones handled here.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = (data) -> {
        int cmdType = data.getType();
        ViewHandler.runOnMain(() -> {
            if (cmdType == 1011001) {
                // A score is applied only when the JSON parses and its task id equals this
                // screen's taskId; taskId must not be null for equals.
                CloudBeanStuRateBean cloudBeanStuRateBean = GsonUtil.fromJson(CloudBeanStuRateBean.class, data.getData());
                if (cloudBeanStuRateBean == null) {
                    return;
                }
                if (taskId.equals(cloudBeanStuRateBean.getTaskId())) {
                    ((StuPdfCloudBeanPresenter) presenter).onReceiveScore(cloudBeanStuRateBean.getScore());
                }
            } else if (1011000 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).getStudentHomework(presenter.getSubTaskId());
            } else if (1011006 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).submitHomework(getStuStrokes(), true, false);
            } else if (1011012 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).showRateMessage(data.getData());
            } else if (1011013 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).updateReplyStrokes(presenter.getSubTaskId());
            } else if (1021000 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).updateAnswerCardMessage(data.getData());
            } else if (1011014 == cmdType) {
                ((StuPdfCloudBeanPresenter) presenter).updateDocumentAnswerSwitch(data.getData());
            }
        });
        // these message types are consumed here
        return cmdType == 1011004 || cmdType == 1011005 || cmdType == 1011000;
    };
}
