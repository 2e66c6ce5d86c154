/*
 * Runs the teacher's screen for a cloud-bean task on top of TeaPdfActivity: it picks one
 * student-list manager by the presenter's cloud-bean mode, or a preparation-desk toolbar, and
 * wires a correction layout that holds the student's and teacher's handwriting over the document.
 * A tap on a student goes to onStuItemClick, which has the presenter restore strokes and then
 * shows the grade, answer or modify panels according to the answer status. Presenter success
 * callbacks such as onPassAnswerSuccess change the bean's reply and status and then call
 * onStuItemClick again to redraw. The update*Visible helpers recompute each button from shared
 * state (review flag, comment state, answer-card visibility, mode) and are re-run after every
 * change to that state. dealFromSimple replays socket actions for document scroll, zoom and
 * strokes.
 */
package com.xh.pdf.ui.impl.tea;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.response.MessageType;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.comm.bean.channel.PenPointBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.manager.CloudBeanCorrectStudentManager;
import com.xh.pdf.manager.CloudBeanReviewManager;
import com.xh.pdf.manager.CloudBeanStudentListManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.presenter.impl.TeaPdfCloudBeanPresenter;
import com.xh.pdf.ui.ITeaCloudBeanView;
import com.xh.pdf.weiget.CloudBeanMoreActionPop;
import com.xh.pdf.weiget.CloudBeanPdfScrollLocker;
import com.xh.pdf.weiget.CloudBeanPressForDeliverPop;
import com.xh.pdf.weiget.CloudBeanTeaCorrectLayout;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.zhitongyunle.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 老师端云豆任务页面
 */
public class TeaCloudBeanActivity extends TeaPdfActivity implements ITeaCloudBeanView,
    CloudBeanStudentListManager.IStuListCallBack, CloudBeanTeaCorrectLayout.ITeaCorrectLayoutCallBack,
    CloudBeanPressForDeliverPop.IPressForDeliveryCallBack {
    private static final String TAG = "TeaCloudBeanActivity";
    /**
     * Set in initView by casting the base presenter, so it is null until then; pdfRelease checks
     * for that case.
     */
    private TeaPdfCloudBeanPresenter cloudBeanPresenter;
    /**
     * Created only off the preparation desk when the mode is neither 1 nor 2, so it is null in
     * every other setup, and most callers check it before use.
     */
    private CloudBeanStudentListManager cloudBeanStudentListManager;
    /**
     * Built in initCloudBeanHandWritingView before super.initView runs, and used without null
     * checks by most methods afterwards.
     */
    private CloudBeanTeaCorrectLayout cloudBeanTeaCorrectLayout;
    /**
     * Built by initPopMoreActions; in mode 2 the correct-student manager supplies it, otherwise
     * one of the two layouts below is inflated.
     */
    private CloudBeanMoreActionPop popMoreActions;
    private TextView vComment;
    /**
     * Looked up only in the begin popup layout, so it stays null with the prepare layout or in
     * mode 2; updateForceHandInVisible and updateAlreadyForceHandIn guard against that.
     */
    private TextView vForceHandIn;
    private TextView tvPressForDelivery;
    /**
     * Save button for the teacher's correction strokes; its enabled state also serves as the
     * unsaved-strokes flag read by interceptChangeStu.
     */
    private TextView tvUpdateTeaCorrectStrokes;
    /**
     * Parent that receives the correction layout's content view in initView.
     */
    protected ViewGroup cloudBeanHandwritingContainer;
    private CloudBeanCorrectStudentManager cloudBeanCorrectStudentManager;
    private CloudBeanReviewManager cloudBeanReviewManager;
    /**
     * Created lazily by addPdfScrollLockView and reused on later calls.
     */
    private CloudBeanPdfScrollLocker pdfScrollLocker;
    private ImageView ivMoreActions;
    /**
     * Found in both popup layouts, but the change listener is attached only in initPopMorePrepare;
     * changeDocumentAnswer re-attaches it after a programmatic change.
     */
    private SwitchCompat subjectiveSwitch;
    /**
     * Present only in the begin popup layout; onAnswerCardStateChanged shows it only while an
     * answer card exists.
     */
    private View subjectiveSwitchWrapper;

    @Override
    protected void baseClick(View v) {
        // Dispatches by view id; initView and the popup builders register this activity as the
        // click listener for each of these views.
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.tv_force_hand_in) {
            cloudBeanPresenter.forceHandIn();
        } else if (id == R.id.tv_comment) {
            // The comment button toggles: a running comment stops, otherwise a comment starts for
            // the student currently selected in the list.
            if (cloudBeanPresenter.isOnComment()) {
                cloudBeanPresenter.stopComment();
            } else {
                // Only the default-mode list manager supplies a current answer here, so in review
                // or modes 1 and 2 a tap that would start a comment does nothing.
                if (cloudBeanStudentListManager == null) {
                    return;
                }
                CloudBeanAnswerBean bean = cloudBeanStudentListManager.getCurrentAnswerBean();
                cloudBeanPresenter.startComment(bean);
            }
        } else if (id == R.id.ivClose) {
            onBackPressed();
        } else if (id == R.id.tv_press_for_delivery) {
            showPressForDeliveryPop();
        } else if (id == R.id.tv_save_correct_strokes) {
            // Sends the student currently shown in the correction layout together with the
            // teacher's full stroke string; on success the presenter calls back
            // onUpdateCorrectStrokeSuccess.
            cloudBeanPresenter.updateCorrectStroke(cloudBeanTeaCorrectLayout.getStuInfoBean(),
                cloudBeanTeaCorrectLayout.getStrokes());
        } else if (id == R.id.iv_more) {
            popMoreActions.show(v);
        }else if (id == R.id.taskNarratorIv){
            //云豆旁白任务设置入口
            HLog.d(TAG,"点击进入云豆旁白任务设置taskId: "+taskId);
            // Sends the task id with the fixed value 18 through the message bus; the handler lives
            // outside this class.
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(taskId, 18L));
        }
    }

    private void initPopMoreActions() {
        // Mode 2 takes its popup from the correct-student manager, so this must run after initView
        // has created that manager; mode 1 and any other unlisted mode fall into the default
        // branch.
        int mode = cloudBeanPresenter.getCloudBeanMode();
        switch (mode) {
            case 2:
                popMoreActions = cloudBeanCorrectStudentManager.initPopMoreActions();
                updateActionMoreVisible();
                break;
            case 3:
                initPopMorePrepare();
                break;
            default:
                if (isFromPrepareDeskTop) {
                    initPopMorePrepare();
                } else {
                    initPopMoreBegin();
                }
                break;
        }
    }

    private void initPopMorePrepare() {
        // The prepare layout carries the subjective-answer switch but no force-hand-in entry, so
        // vForceHandIn stays null on this path.
        popMoreActions = new CloudBeanMoreActionPop(this,
            R.layout.layout_cloud_bean_more_actions_prepare);
        subjectiveSwitch = (SwitchCompat) popMoreActions.findViewById(R.id.switch_subjective);
        subjectiveSwitch.setOnCheckedChangeListener(subjectiveSwitchListener);
        updateActionMoreVisible();
    }

    private void initPopMoreBegin() {
        // The begin layout adds the force-hand-in entry, whose click is routed back to baseClick.
        popMoreActions = new CloudBeanMoreActionPop(this, R.layout.layout_cloud_bean_more_actions);
        subjectiveSwitch = (SwitchCompat) popMoreActions.findViewById(R.id.switch_subjective);
        subjectiveSwitchWrapper = popMoreActions.findViewById(R.id.ll_document_answer_wrapper);
        vForceHandIn = (TextView) popMoreActions.findViewById(R.id.tv_force_hand_in);
        // Called before the click listener is set, so the more-actions icon is already shown or
        // hidden by the time the popup is usable.
        updateActionMoreVisible();
        vForceHandIn.setOnClickListener(this);
    }

    private void showPressForDeliveryPop() {
        // Inflated against the decor view with attachToRoot false, so layout params resolve
        // without adding the view to the window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_press_for_delivery, (ViewGroup) getWindow().
                getDecorView(),
            false);
        CloudBeanPressForDeliverPop popup = new CloudBeanPressForDeliverPop();
        // Shows the unsubmitted and uncorrected counts from the list manager, so this popup needs
        // cloudBeanStudentListManager to be non-null.
        popup.show(contentView, tvPressForDelivery, cloudBeanStudentListManager.getUnSubmitCount(),
            cloudBeanStudentListManager.getUnCorrectCount());
        // Each "already pressed" flag is set when the presenter's counter for that kind is above
        // zero; for example 1 to-correct press and 0 to-do presses marks only the to-correct
        // option.
        popup.setToCorrectPressForDeliveryAlready(cloudBeanPresenter.getToCorrectPressForDeliveryTimes() > 0);
        popup.setToDoPressForDeliveryAlready(cloudBeanPresenter.getToDoPressForDeliveryTimes() > 0);
        popup.setPressForDeliveryCallBack(this);
    }

    @Override
    protected boolean microRecordToolsVisible() {
        // Micro-record tools show only for these two app roles, outside review, and while document
        // sync is off.
        boolean isBay =
            RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp();
        return !isReview() && isBay && !ClassRoomConfig.getInstance().getPdfSyncStatus();
    }

    @Override
    public void updateAlreadyForceHandIn() {
        // After everyone has been collected the entry changes its label and stays disabled; it is
        // a no-op when the prepare layout is in use.
        if (vForceHandIn != null) {
            vForceHandIn.setText("已全部收取");
            vForceHandIn.setEnabled(false);
        }
    }

    @Override
    public void hideAnswerContinue() {
        cloudBeanTeaCorrectLayout.setAnswerContinueVisible(false);
    }


    @Override
    public void updateCommentStatus(boolean oncomment) {
        // Comment state drives the label, whether the teacher view takes ink, and the tool bar;
        // the save button visibility is then recomputed, since it is hidden during a comment.
        vComment.setSelected(oncomment);
        vComment.setText(oncomment ? "点评中" : "点评");
        cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(oncomment);
        setHandWritingToolsVisible(oncomment);
        updateTeaCorrectHandWritingVisible();
        cloudBeanTeaCorrectLayout.hideGradeLayout();
    }

    private void updateCommentVisible() {
        // A null list manager and an unselected student both give a null bean, and the && chain
        // stops before getStatus is read.
        CloudBeanAnswerBean answerBean =
            cloudBeanStudentListManager != null ? cloudBeanStudentListManager.getCurrentAnswerBean() : null;
        boolean stuHasAnswer = answerBean != null;
        // Example: in class, not review, a selected student with status 0 and the answer card
        // hidden still leaves the button GONE, because status 0 fails the check.
        boolean shouldShow = UpClassStateHelper.isUpClass()
            && !isReview()
            && stuHasAnswer
            && answerBean.getStatus() != 0
            && !isAnswerCardVisible();
        if (vComment != null) {
            vComment.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initCloudBeanHandWritingView() {
        // Must run before super.initView and the mode branches, which all reach
        // cloudBeanTeaCorrectLayout.
        cloudBeanHandwritingContainer = findViewById(R.id.fl_cloud_bean_container);
        ViewGroup rlContainer = (ViewGroup) generateFindViewById(R.id.rlContainer);
        cloudBeanTeaCorrectLayout = new CloudBeanTeaCorrectLayout(rlContainer);
        updateCorrectLayoutSwitchGradeLayoutVisible();
    }

    private void updateCorrectLayoutSwitchGradeLayoutVisible() {
        // The grade switch is hidden only in mode 4; every other mode shows it.
        boolean visible = cloudBeanPresenter.getCloudBeanMode() != 4;
        cloudBeanTeaCorrectLayout.setSwitchGradeLayoutVisible(visible);
    }

    @Override
    public void setCorrectCommentList(List<CloudBeanCommentBean> comments) {
        cloudBeanTeaCorrectLayout.setCommentList(comments);
    }

    @Override
    public void initView() {
        XhBaseApplication baseApplication = (XhBaseApplication) getApplication();
        // When the process was killed the method returns at once, before any view or presenter
        // field is set.
        if (baseApplication.isAppKilled()) {
            //进程被杀死后直接返回
            return;
        }

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        cloudBeanPresenter = (TeaPdfCloudBeanPresenter) presenter;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Reads the parcelable task extra from the "bundle" extra; the same bundle is read again
        // each time isReview is called.
        CorrectTaskExtra correctTaskExtra = bundle.getParcelable("correctTaskExtra");
        cloudBeanPresenter.setCorrectTaskExtra(correctTaskExtra);
        // The correction layout is built here, before the base class initialises, because both
        // branches below add its content view.
        initCloudBeanHandWritingView();
        // Marks the content as non-PDF both in this activity and in the presenter before the base
        // class sets up the document view.
        isPdf = false;
        presenter.setIsPdf(false);
        super.initView();
        if (!isFromPrepareDeskTop) {
            boolean isUpClass = UpClassStateHelper.isUpClass();
            // Off the preparation desk the base handwriting view takes no ink; the teacher writes
            // only in the correction layout.
            handWritingView.setEnabled(false);
            int mode = cloudBeanPresenter.getCloudBeanMode();
            // Only one manager is created: mode 1 gives the review manager, mode 2 the
            // correct-student manager, and every other mode the student list manager.
            switch (mode) {
                default:
                    cloudBeanStudentListManager = new CloudBeanStudentListManager(decorView, taskId);
                    cloudBeanStudentListManager.setStuListCallBack(this);
                    break;
                case 1:
                    cloudBeanReviewManager = new CloudBeanReviewManager(decorView, taskId);
                    cloudBeanReviewManager.setStuListCallBack(this);
                    break;
                case 2:
                    cloudBeanCorrectStudentManager = new CloudBeanCorrectStudentManager(decorView, taskId, this);
                    break;
            }
            // Both containers come from whichever head bar is active, synced or unsynced.
            ViewGroup synLeftGroup = isAutoSyn ? synHeadBar.getLlLeftContainer() :
                unSynHeadBar.getLlLeftContainer();
            ViewGroup synRightGroup = isAutoSyn ? synHeadBar.getLlRightContainer() :
                unSynHeadBar.getLlRightContainer();
            synHeadBar.setShowPermission(false);
            setSynContainerVisible(false);
            // Outside class the countdown is hidden and the close icon is replaced; its click
            // reaches baseClick as ivClose and calls onBackPressed.
            if (!isUpClass) {
                if (cloudBeanStudentListManager != null) {
                    cloudBeanStudentListManager.hideCountTimeDrawableVisible();
                }
                ImageView ivClose = isAutoSyn ? synHeadBar.getCloseView() : unSynHeadBar.getCloseView();
                ivClose.setImageDrawable(
                    OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
                ivClose.setOnClickListener(this);
            } else {
                synHeadBar.setShowSignSetting(!isReview());
            }
            // The tool layouts are inflated into the head bar first, so the findViewById calls
            // below for iv_more, tv_comment and the other buttons only resolve after this.
            LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_left_tools, synLeftGroup);
            LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools, synRightGroup);
            cloudBeanHandwritingContainer.addView(cloudBeanTeaCorrectLayout.getContentView());
            // The tool bar now draws into the teacher's correction view; the layout stays
            // INVISIBLE until a student is selected.
            handWritingTools.setHandWritingView(cloudBeanTeaCorrectLayout.getTeaHandWritingView());
            cloudBeanTeaCorrectLayout.setVisibility(View.INVISIBLE);
            cloudBeanTeaCorrectLayout.setTeaCorrectLayoutCallBack(this);
            ivMoreActions = findViewById(R.id.iv_more);
            ivMoreActions.setOnClickListener(this);
            // The popup is built after ivMoreActions is found, because updateActionMoreVisible
            // inside it returns early while that field is null.
            initPopMoreActions();
            updateForceHandInVisible();
            vComment = findViewById(R.id.tv_comment);
            vComment.setOnClickListener(this);
            tvPressForDelivery = findViewById(R.id.tv_press_for_delivery);
            tvPressForDelivery.setOnClickListener(this);
            tvUpdateTeaCorrectStrokes = findViewById(R.id.tv_save_correct_strokes);
            tvUpdateTeaCorrectStrokes.setOnClickListener(this);
            // Initial visibility pass before the presenter loads the task data.
            updatePressForDeliveryVisible();
            setHandWritingToolsVisible(false);
            updateTeaCorrectHandWritingVisible();
            cloudBeanPresenter.loadCloudBean();
        } else {
            // The preparation desk in review only shows the correction layout and a review
            // manager, and the base view takes no ink.
            if (isReview()) {
                handWritingView.setEnabled(false);
                cloudBeanHandwritingContainer.addView(cloudBeanTeaCorrectLayout.getContentView());
                cloudBeanTeaCorrectLayout.setVisibility(View.INVISIBLE);
                setHandWritingToolsVisible(false);
                cloudBeanReviewManager = new CloudBeanReviewManager(decorView, taskId);
                cloudBeanReviewManager.setStuListCallBack(this);
                cloudBeanPresenter.loadCloudBean();
            } else {
                // The preparation desk outside review gets only the prepare toolbar and its
                // more-actions popup; no student manager is created, so every list manager stays
                // null.
                ViewGroup synRightGroup = unSynHeadBar.getLlRightContainer();
                LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools_prepare, synRightGroup);
                ivMoreActions = findViewById(R.id.iv_more);
                ivMoreActions.setOnClickListener(this);
                initPopMoreActions();
                //部分客户端显示云豆旁白任务设置入口
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()
                        || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    taskNarratorIv.setVisibility(View.VISIBLE);
                    taskNarratorIv.setOnClickListener(this);
                }
            }
        }
        // Runs on every path: the head bar's own handwriting tools are hidden and its handwriting
        // is made non-operable.
        synHeadBar.hideHandWritingToolView();
        synHeadBar.setCanNotOperHandWriting();
        updateAnswerCardBarIconVisible();
        // The bridge listener is cleared again in onMyDestroy, and it only forwards open or close
        // to the default-mode list manager when one exists.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(new PdfBridgeManager.OnStudentListChangedListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean isOpen) {
                if (cloudBeanStudentListManager != null) {
                    cloudBeanStudentListManager.toggleStudentListView(isOpen);
                }
            }
        });
    }

    /**
     * 切换云豆旁白任务设置入口的显示状态
     */
    @Override
    public void switchNarratorViewStatus(boolean show){
        // Acts only for the course-maker-center role on the preparation desk outside review; in
        // any other case the call is ignored.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && isFromPrepareDeskTop && !isReview()){
            taskNarratorIv.setVisibility(show?View.VISIBLE:View.GONE);
            if (show){
                taskNarratorIv.setOnClickListener(this);
            }
        }
    }

    /**
     * 催交按钮只在非上课、非回顾、非点评、非试课且答案卡未显示时展示
     */
    private void updatePressForDeliveryVisible() {
        // The button exists only off the preparation desk, so every other setup returns here.
        if (tvPressForDelivery == null) {
            return;
        }
        boolean curCorrectMode = cloudBeanPresenter.getCloudBeanMode() == 2;
        // Modes 2 and 4 hide the button as well as the conditions in the doc comment; any single
        // true flag hides it.
        boolean ignore = cloudBeanPresenter.getCloudBeanMode() == 4;
        boolean filtrate = ignore || curCorrectMode || isReview() || cloudBeanPresenter.isOnComment() ||
            UpClassStateHelper.isUpClass() || cloudBeanPresenter.isTraining() || isAnswerCardVisible();
        tvPressForDelivery.setVisibility(filtrate ? View.GONE : View.VISIBLE);
    }

    public void setSynContainerVisible(boolean isSyn) {
        // A request to show the sync container is ignored outside class, while a request to hide
        // it is always applied.
        if (isSyn && !UpClassStateHelper.isUpClass()) {
            return;
        }
        synHeadBar.setSynContainerVisible(isSyn);

    }

    @Override
    public PdfPresenter initPresenter() {
        return new TeaPdfCloudBeanPresenter(this);
    }

    @Override
    public void handlingRoleBusiness() {
        // The base handling runs first; the correction-view wiring below needs
        // cloudBeanTeaCorrectLayout, which initView built before the base class initialised.
        super.handlingRoleBusiness();
        if (!isFromPrepareDeskTop) {
            PdfHandWritingView teaHandWritingView = cloudBeanTeaCorrectLayout.getTeaHandWritingView();
            HandWritingToolView handWritingToolView = getHandWritingToolView();
            // Clearing through the tool bar clears every note via the presenter.
            handWritingToolView.registerClearStrokesObserver(() -> ((PdfPresenter) presenter).clearAllNote());
            // Touch events on the teacher's correction view go to the presenter together with the
            // view they came from.
            teaHandWritingView.setMotionEventCallback(
                event -> cloudBeanPresenter.onTeaCorrectHandWritingMotionEvent(teaHandWritingView, event));
            teaHandWritingView.setGeometryViewListener(new ScrollHandWritingView.IGeometryViewListener() {
                @Override
                public void onSaveGeometry(ScrollHandWritingView scrollHandWritingView) {
                    // Saving a geometry shape marks the note as changed, passes only the geometry
                    // strokes to the base presenter, and then reports a stroke change so
                    // save-state tracking updates.
                    TeaCloudBeanActivity.this.presenter.setNoteHasChange(true);
                    String geometryStrokesOnly = scrollHandWritingView.getGeometryStrokesOnly();
                    TeaCloudBeanActivity.this.presenter.onSaveGeometry(geometryStrokesOnly);
                    cloudBeanPresenter.onTeaCorrectHandWritingStrokeChange();
                }

                @Override
                public void onCancelGeometry(ScrollHandWritingView scrollHandWritingView) {

                }
            });
            // The tool bar is pointed at the teacher's view again, because the base handling may
            // have aimed it elsewhere.
            handWritingToolView.setHandWritingView(teaHandWritingView);
            // Aligns the correction layout's stroke scale with the document's current mScaleSize.
            cloudBeanTeaCorrectLayout.setStrokesScaleOffset(mScaleSize);
        }
        // Only one head bar is shown: the synced bar when isAutoSyn is true, otherwise the
        // unsynced bar.
        if (isAutoSyn) {
            synHeadBar.setAnswerCardIconVisible(false);
            synHeadBar.hideAsk();
        } else {
            unSynHeadBar.hideAsk();
        }
        synHeadBar.setVisibility(isAutoSyn ? View.VISIBLE : View.GONE);
        unSynHeadBar.setVisibility(isAutoSyn ? View.GONE : View.VISIBLE);
    }

    private HandWritingToolView getHandWritingToolView() {
        // Picks the tool bar of the active head bar, matching the visibility choice in
        // handlingRoleBusiness.
        return isAutoSyn ? synHeadBar.getHandWritingTool() : unSynHeadBar.getHandWritingTool();
    }

    @Override
    public void showStudentListPop() {
        // Shows the pop-up for the manager matching the mode; the default branch needs the student
        // list manager to exist.
        int mode = cloudBeanPresenter.getCloudBeanMode();
        switch (mode) {
            default:
                cloudBeanStudentListManager.show();
                break;
            case 1:
                cloudBeanReviewManager.show();
                break;
            case 2:
                cloudBeanCorrectStudentManager.show();
                break;
        }
    }

    @Override
    protected void pdfRelease() {
        // Base release first, then the presenter is destroyed and the list popup is dismissed when
        // they were created.
        super.pdfRelease();
        if (cloudBeanPresenter != null) {
            cloudBeanPresenter.onDestroy();
        }
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.dismiss();
        }
    }

    @Override
    protected void onRender() {
        super.onRender();
        // Keeps the base view's stroke scale in step with the rendered document scale.
        handWritingView.setStrokesScaleOffset(mScaleSize);
        HandWritingToolView handWritingToolView = getHandWritingToolView();
        //隐藏草稿纸按钮
        handWritingToolView.setScratchPaperBtnVisibility(false);
    }

    /**
     * Pure pass-through to the base class.
     */
    @Override
    public void setTitleLayoutVisible(int visible) {
        super.setTitleLayoutVisible(visible);
    }

    /**
     * Pure pass-through to the base class.
     */
    @Override
    public void onPageChange(int page) {
        super.onPageChange(page);
    }

    @Override
    public void refreshTimeCount(String time) {
        // Only the default-mode list shows the countdown, so every other mode ignores the tick.
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.refreshCountTime(time);
        }
    }

    @Override
    public void hideCountTimeDrawableVisible() {
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.hideCountTimeDrawableVisible();
        }
    }

    @Override
    public void updateRate(float rate) {
        cloudBeanTeaCorrectLayout.updateRate(rate);
    }

    @Override
    public void updateTimeCountStatus(boolean switchOn) {
        if (cloudBeanStudentListManager != null) {
            // The list's toggle is given the inverse of switchOn.
            cloudBeanStudentListManager.updateToggleStatus(!switchOn);
        }
    }

    @Override
    public void onToggleCountTime(boolean switchOn) {
        // Countdown toggles from the list go straight to the presenter.
        cloudBeanPresenter.toggleCountTime(switchOn);
    }

    @Override
    public void onClearStuSelect() {
        // Deselecting clears both handwriting views, then the prev/next switch, rate, response
        // button and more-actions icon are recomputed or hidden.
        hideCorrectLayout();
        updateCorrectSwitchStuLayoutVisible();
        cloudBeanTeaCorrectLayout.hideRate();
        cloudBeanTeaCorrectLayout.hideResponseBtnView();
        updateActionMoreVisible();
    }

    private void showResponseBtnView() {
        // The response box is hidden during training and for the YunKeTang and LianYunKe app
        // roles.
        boolean needShowBox = !cloudBeanPresenter.isTraining() &&
            !RoleJudgmentHelper.getInstance().isYunKeTangApp() &&
            !RoleJudgmentHelper.getInstance().isLianYunKeApp();
        if (needShowBox) {
            cloudBeanTeaCorrectLayout.showResponseBtnView();
        }
    }

    private void updateCorrectSwitchStuLayoutVisible() {
        // The prev/next switch shows only outside review and outside a comment, while the list
        // popup is not both shown and visible, and when a student is selected.
        boolean visible = !(isReview() || cloudBeanPresenter.isOnComment());
        if (cloudBeanPresenter.getCloudBeanMode() == 2) {
            boolean isShow = cloudBeanCorrectStudentManager.isShow();
            boolean isVisible = cloudBeanCorrectStudentManager.isVisible();
            boolean isSelectStu = cloudBeanCorrectStudentManager.isSelectStudent();
            // Example: with a student selected but the list popup shown and visible, isShow &&
            // isVisible is true, so visible becomes false. Mode 2 assumes the correct-student
            // manager exists.
            visible &= !(isShow && isVisible) && isSelectStu;
        } else {
            if (cloudBeanStudentListManager != null) {
                boolean isShow = cloudBeanStudentListManager.isShow();
                boolean isVisible = cloudBeanStudentListManager.isVisible();
                boolean isSelectStu = cloudBeanStudentListManager.getCurrentAnswerBean() != null;
                visible &= !(isShow && isVisible) && isSelectStu;
            }
        }
        cloudBeanTeaCorrectLayout.setSwitchStuLayoutVisible(visible);
    }

    @Override
    public void onAllStudentSubmit() {
        // Once everyone has submitted, the presenter ends the countdown and the list hides its
        // countdown drawable.
        cloudBeanPresenter.countTimeComplete();
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.hideCountTimeDrawableVisible();
        }
    }

    @Override
    public void onStatisticViewClicked() {
        if (cloudBeanPresenter != null) {
            // Asks the presenter for the uncompleted students; the result comes back through
            // showUncompletedStudentListDialog.
            cloudBeanPresenter.fetchUncompletedStudents();
        }
    }

    @Override
    public void onStuListVisibleChange(boolean visible) {
        // Opening or closing the list changes whether the prev/next switch may show.
        updateCorrectSwitchStuLayoutVisible();
    }

    private void updateForceHandInVisible() {
        if (vForceHandIn == null) {
            return;
        }
        // Force hand-in is hidden during a comment, in review and in training.
        boolean visible = !cloudBeanPresenter.isOnComment() && !isReview()
            && !cloudBeanPresenter.isTraining();
        vForceHandIn.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Training also hides the head bar's expand view, permission entry and sign setting.
        if(cloudBeanPresenter.isTraining()){
            synHeadBar.getExpanseView().setVisibility(View.GONE);
            synHeadBar.setShowPermission(false);
            synHeadBar.setShowSignSetting(false);
        }
    }

    /**
     * 点评开始时调用
     */
    @Override
    public void onCommentStart(CloudBeanAnswerBean answerBean) {
        // Outside review the student list is hidden for the comment and force hand-in is
        // recomputed; this assumes the list manager exists in that setup.
        if (!isReview()) {
            updateForceHandInVisible();
            cloudBeanStudentListManager.setVisible(false);
        }
        setSynContainerVisible(false);
        // Answer and modify panels hide during the comment, and the dependent buttons are
        // recomputed afterwards.
        cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
        updatePressForDeliveryVisible();
        updateActionMoreVisible();
        updateAnswerCardBarIconVisible();
    }

    /**
     * 点评结束时调用
     */
    @Override
    public void onCommentStop(CloudBeanAnswerBean answerBean) {
        // Review restores the review list, other setups restore the student list and its dependent
        // views.
        if (isReview()) {
            cloudBeanReviewManager.setVisible(true);
        } else {
            cloudBeanStudentListManager.setVisible(true);
            updateForceHandInVisible();
            updateStudentListVisible();
        }
        // Re-selects the same student so the correction layout redraws for the state after the
        // comment.
        onStuItemClick(answerBean);
        updatePressForDeliveryVisible();
        updateActionMoreVisible();
        updateAnswerCardBarIconVisible();
    }

    /**
     * 选中某个学生的作答时调用
     */
    @Override
    public void onStuItemClick(CloudBeanAnswerBean answerBean) {
        // Nothing changes when the bean has no answers; otherwise only the first answer is used
        // for score, comments and strokes.
        List<AnswersBean> answerList = answerBean.getAnswers();
        if (answerList != null && !answerList.isEmpty()) {
            AnswersBean answersBean = answerList.get(0);
            if (answersBean.isScoreStatus()) {
                // A negative final score counts as 0 before the answer-card mark is added; for
                // example final score -1 with mark 3 shows a rate of 3.
                int score = answerBean.getFinalScore();
                if (score < 0)
                    score = 0;
                updateRate(score + answerBean.getAnswerCardMark());
            } else {
                cloudBeanTeaCorrectLayout.hideRate();
            }
            cloudBeanPresenter.showComments(answersBean.getCloudBeanComments());
            // The student is stored in the layout before the status switch, because
            // updateTeaCorrectHandWritingVisible below reads its status.
            cloudBeanTeaCorrectLayout.setStuInfoBean(answerBean);
            // The presenter restores the student's answer, the reply and the modified answer into
            // the two handwriting views.
            cloudBeanPresenter.restoreStrokes(answerBean.isPassed(),
                answersBean.getAnswer(),
                answersBean.getReply(),
                answersBean.getModifyAnswer());
            updateCanSwitchStu();
            cloudBeanTeaCorrectLayout.setVisibility(View.VISIBLE);
            // Status 2, 4 or 5 opens the grade layout, 1 the answer-correct panel, 3 the
            // modify-correct panel, and any other status hides the correction layout.
            switch (answerBean.getStatus()) {
                case 2:
                case 4:
                case 5:
                    cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
                    // The grade layout gets -1 when scoring is off for the first answer, otherwise
                    // the raw final score without the answer-card mark.
                    int score = answerList.get(0).isScoreStatus() ? answerBean.getFinalScore() : -1;
                    cloudBeanTeaCorrectLayout.showGradeLayout(score);
                    cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(true);
                    setHandWritingToolsVisible(true);
                    break;
                case 1:
                    cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(true);
                    cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(false);
                    cloudBeanTeaCorrectLayout.hideGradeLayout();
                    cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(true);
                    setHandWritingToolsVisible(true);
                    break;
                case 3:
                    cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(false);
                    cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(true);
                    cloudBeanTeaCorrectLayout.hideGradeLayout();
                    cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(true);
                    setHandWritingToolsVisible(true);
                    break;
                default:
                    hideCorrectLayout();
                    setHandWritingToolsVisible(false);
                    break;
            }
            // Review overrides the status result: every panel and the grade layout are hidden and
            // the teacher view takes no ink.
            if (isReview()) {
                updateCorrectSwitchStuLayoutVisible();
                cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
                cloudBeanTeaCorrectLayout.hideGradeLayout();
                cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(false);
                setHandWritingToolsVisible(false);
                // In class and off the preparation desk, selecting a student in review starts a
                // comment for that student.
                if (UpClassStateHelper.isUpClass() && !isFromPrepareDeskTop) {
                    cloudBeanPresenter.startComment(answerBean);
                }
            }
            updateTeaCorrectHandWritingVisible();
            updateCommentVisible();
            showResponseBtnView();
            updateActionMoreVisible();
        }
    }

    private void updateCanSwitchStu() {
        boolean canSwitchPrevStu;
        boolean canSwitchNextStu;
        // Mode 2 asks the correct-student manager; other modes ask the list manager, and both
        // directions are disabled when that manager is null.
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager != null) {
                canSwitchPrevStu = cloudBeanStudentListManager.canSwitchPrevStu();
                canSwitchNextStu = cloudBeanStudentListManager.canSwitchNextStu();
            } else {
                canSwitchNextStu = canSwitchPrevStu = false;
            }
        } else {
            canSwitchPrevStu = cloudBeanCorrectStudentManager.canSwitchPrevStu();
            canSwitchNextStu = cloudBeanCorrectStudentManager.canSwitchNextStu();
        }
        cloudBeanTeaCorrectLayout.updateSwitchPrevStuEnable(canSwitchPrevStu);
        cloudBeanTeaCorrectLayout.updateSwitchNextStuEnable(canSwitchNextStu);
    }

    /**
     * 如果拦截 返回true
     */
    @Override
    public boolean interceptChangeStu(CloudBeanAnswerBean answerBean) {
        // Returns true only when a student is selected in the list and the save button is enabled,
        // which means the teacher's correction strokes have not been saved yet.
        if (isReview()) {
            return false;
        }
        if (cloudBeanStudentListManager == null) {
            return false;
        }
        if (cloudBeanStudentListManager.getCurrentAnswerBean() == null) {
            return false;
        }
        if (tvUpdateTeaCorrectStrokes == null) {
            return false;
        }
        if (tvUpdateTeaCorrectStrokes.isEnabled()) {
            ToastUtils.showShortSafe("您的批改笔迹未保存，请先保存");
            return true;
        }
        return false;
    }

    private void updateTeaCorrectStrokeEnable(boolean enable) {
        // The enabled flag set here is the unsaved-strokes signal read by interceptChangeStu.
        if (tvUpdateTeaCorrectStrokes != null) {
            tvUpdateTeaCorrectStrokes.setEnabled(enable);
        }
    }

    @Override
    public void scrollToStartPage() {
        // Moves to the origin without animation, then loads the pages for the new position.
        pdfView.moveTo(0, 0, false);
        pdfView.loadPages();
    }

    private void setHandWritingToolsVisible(boolean visible) {
        // While an answer card exists, requests to hide are ignored so the tools stay on screen;
        // requests to show always apply.
        if (haveAnswerCard() && !visible) {
            return;
        }
        // INVISIBLE rather than GONE keeps the tool bar's space in the layout.
        getHandWritingToolView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void hideCorrectLayout() {
        // Clears both handwriting views and hides every panel, then recomputes the comment and
        // save buttons that depend on the layout being shown.
        cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
        cloudBeanTeaCorrectLayout.hideGradeLayout();
        cloudBeanTeaCorrectLayout.clearTeaHandWritingView();
        cloudBeanTeaCorrectLayout.clearStuHandWritingView();
        cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(false);
        setHandWritingToolsVisible(false);
        cloudBeanTeaCorrectLayout.setVisibility(View.INVISIBLE);
        updateCommentVisible();
        updateTeaCorrectHandWritingVisible();
    }

    @Override
    public void onMsgEvent(String what, Object arg1) {
        // On the preparation desk only the two listed actions are handled; every other message is
        // dropped, including the base class handling.
        if (!isFromPrepareDeskTop || what.equals("recover_current_page_handwriting")
            || what.equals("ACTION_SAVE_ANSWER_CARD")) {
            switch (what) {
                case "action_eye_showing":
                    try {
                        // The cast and unboxing sit in a try block, so a wrong or null argument is
                        // only logged.
                        boolean b = (Boolean) arg1;
                        cloudBeanPresenter.toggleCountTime(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d(TAG, e.getMessage());
                    }
                    break;
                case "ACTION_SHOW_TEA_CORRECT_LAYOUT":
                    // This unboxing is outside any try block, so the argument must be a non-null
                    // Boolean.
                    boolean b = (boolean) arg1;
                    if (b) {
                        handWritingTools.setVisibility(View.VISIBLE);
                    } else {
                        handWritingTools.setVisibility(View.GONE);
                    }
                    break;
            }
            // Base handling runs after the local cases for every message that passed the filter.
            super.onMsgEvent(what, arg1);
        }
    }

    @Override
    protected void dealFromSimple(String action, Object objext) {
        if (action.equals("action_socket_pdf_sync")) {
            PdfSyncBean pdfSyncBean = (PdfSyncBean) objext;
            // Sync messages for a different task are ignored.
            if (!taskId.equals(pdfSyncBean.getTaskId())) {
                return;
            }
            // Commands 5, 7 and 8 are forwarded; other commands are ignored.
            switch (pdfSyncBean.getCommand()) {
                case 5:
                    presenter.handWritingIncrement(objext);
                    break;
                case 7:
                    presenter.stuSynNote(objext);
                    break;
                case 8:
                    // Command 8 sets the scratch-paper selection on the synced head bar, forwards
                    // it to the presenter and notifies the scratch observer.
                    synHeadBar.getHandWritingTool().setScratchPaperSelected(pdfSyncBean.isDraftS());
                    presenter.draftOper(objext);
                    scratchPaperObserver.onScratchClicked(pdfSyncBean.isDraftS());
                    break;

                default:
                    break;
            }

        } else if (action.equals("action_socket_tea_send_geometry_stokes")) {
            SocketSendStrokeBean sendStrokeBean = (SocketSendStrokeBean) objext;
            // Geometry strokes from the socket are restored into the teacher's correction view on
            // the presenter's current page.
            cloudBeanTeaCorrectLayout.getTeaHandWritingView().restoreToGeometryOnly(sendStrokeBean.getStrokes(),
                presenter.getCurPage());
        } else if (action.equals("action_syn_channel_action")) {
            RestoreStokesBean bean = (RestoreStokesBean) objext;
            List<PenPointBean> strokes = bean.getStokes();
            if (bean.isDraftStatus()) {
                // Live strokes from the channel are replayed into the teacher's correction view.
                PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(strokes,
                    cloudBeanTeaCorrectLayout.getTeaHandWritingView());
            } else {
                PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(strokes,
                    cloudBeanTeaCorrectLayout.getTeaHandWritingView());
            }
        } else if ("action_pdf_page_scroll".equals(action)) {
            // Local scroll handling is ignored while a remote scroll is replayed, until
            // ACTION_PDF_SCROLL_STOP clears the flag.
            presenter.setIgnore(true);
            PdfScrollBean pdfScrollBean = (PdfScrollBean) objext;
            // Offsets arrive as fractions of the container size; for example 0.25 on an 800 px
            // wide container moves to x = 200.
            float fixedOffsetX = pdfScrollBean.getCurrentOffsetX() * rlContainer.getWidth();
            float fixedOffsetY = pdfScrollBean.getCurrentOffsetY() * rlContainer.getHeight();
            pdfView.moveTo(fixedOffsetX, fixedOffsetY);
            pdfView.setPositionOffset(pdfScrollBean.getProgress());
            // The cover block view scrolls with the raw fractional offsets and the scale.
            presenter.scrollCoverBlockView(pdfScrollBean.getScale(), pdfScrollBean.getCurrentOffsetX(),
                pdfScrollBean.getCurrentOffsetY());
        } else if ("action_pdf_zoom".equals(action)) {
            presenter.setIgnore(true);
            PdfScrollBean pdfZoomBean = (PdfScrollBean) objext;
            // The zoom focus uses the same fraction-times-container-size conversion as scrolling.
            float fixedFocusX = pdfZoomBean.getCurrentOffsetX() * rlContainer.getWidth();
            float fixedFocusY = pdfZoomBean.getCurrentOffsetY() * rlContainer.getHeight();
            pdfView.zoomCenteredTo(pdfZoomBean.getZoom(), new PointF(fixedFocusX, fixedFocusY));
        } else if ("ACTION_PDF_SCROLL_STOP".equals(action)) {
            presenter.setIgnore(false);
        }

    }

    @Override
    protected void onAnswerCardSaveOrEditSuccess(boolean isSuccess) {
        // The success toast appears only off the preparation desk.
        if (isFromPrepareDeskTop) {
            return;
        }
        ToastUtils.showShortSafe("修改成功，请刷新学生上交列表更新分数");
    }

    @Override
    protected void statisticsViewVisibleChange(boolean viewVisible) {
        // The new answer-card visibility is stored in the presenter first, because every update
        // below reads it through isAnswerCardVisible.
        cloudBeanPresenter.setAnswerCardVisible(viewVisible);
        updateActionMoreVisible();
        updatePressForDeliveryVisible();
        updateTeaCorrectHandWritingVisible();
        updateStudentListVisible();
        updateCommentVisible();
        cloudBeanPresenter.checkCoverListVisible();
    }

    @Override
    public void increaseNewMsgCount() {
        if (cloudBeanStudentListManager != null) {
            // The unread-message count exists only on the default-mode list.
            cloudBeanStudentListManager.increaseMsgCount();
        }
    }

    @Override
    public void setStuScale(float scale) {
        // Student and teacher scales are set separately on the correction layout.
        cloudBeanTeaCorrectLayout.setStuScale(scale);
    }

    @Override
    public void setTeaScale(float scale) {
        cloudBeanTeaCorrectLayout.setTeaScale(scale);
    }

    @Override
    public String getTeaHandWritingViewFullStrokes() {
        // Returns the teacher view's full stroke string, the same value sent when strokes are
        // saved.
        return cloudBeanTeaCorrectLayout.getStrokes();
    }

    @Override
    public void showUncompletedStudentListDialog(List<StudentAnswerInfo> studentAnswerInfos) {
        try {
            // An empty list shows a toast instead of a dialog; the title depends on whether the
            // task is in training.
            if (studentAnswerInfos.size() > 0) {
                String title = cloudBeanPresenter.isTraining() ? "未提交名单" : "未上交学生名单";
                ChoiceSearchStudentDialogFragment.newInstance(null, title)
                    .setStudentAnswerInfos((ArrayList) studentAnswerInfos)
                    .show(getSupportFragmentManager(), "SearchStudentDialogFragment");
            } else {
                ToastUtils.showShort("已全部上交");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isReview() {
        // Read from the intent's bundle on every call rather than cached.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        return bundle.getBoolean("isReview", false);
    }

    @Override
    public void onCommentFail() {
        // A failed comment switches the correction layout to its grade/comment view.
        cloudBeanTeaCorrectLayout.switchGradeCommentLayout();
    }

    @Override
    public void onStuMarkClick(CloudBeanAnswerBean answerBean) {
        // Requests the opposite of the student's current tag.
        cloudBeanPresenter.onUpdateMarkStu(answerBean, !answerBean.isTag());
    }

    @Override
    public void onStuMarkSuccess(CloudBeanAnswerBean answerBean, boolean tag) {
        int stuId = answerBean.getStuId();
        // Outside mode 2 the list's own instance is looked up by student id and changed, because
        // the bean passed in may be another object.
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.getStuInfoFromStuList(stuId);
            stuInfoBean.setTag(tag);
            cloudBeanStudentListManager.notifyItemChange(stuInfoBean);
        } else {
            answerBean.setTag(tag);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
        }
    }

    @Override
    public void onContinueAnswer(CloudBeanAnswerBean answerBean) {
        // Continue, pass and modify actions all send the teacher's current strokes with the
        // student bean.
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onContinueAnswer(strokes, answerBean);
    }

    @Override
    public void onContinueModify(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onContinueModify(strokes, answerBean);
    }

    @Override
    public void updateComments(CloudBeanAnswerBean answerBean, List<CloudBeanCommentBean> commentBeans) {
        // Comment edits from the layout go straight to the presenter.
        cloudBeanPresenter.onComment(answerBean, commentBeans);
    }

    @Override
    public void onSendResponseMessage(CloudBeanAnswerBean answerBean) {
        // Opens a single-text message dialog addressed to this student's id and name.
        PdfBridgeManager.getInstance().getResponseMessageInterface().showResponseMessageDialog(this,
            MessageType.SINGLE_TEXT, answerBean.getStuId(), answerBean.getStuName());
    }

    @Override
    public void onAnswerPass(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onPassAnswer(strokes, answerBean);
    }

    @Override
    public void onModifyPass(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onModifyPass(strokes, answerBean);
    }

    @Override
    public void onScoreChange(CloudBeanAnswerBean answerBean, int score) {
        cloudBeanPresenter.onGrade(answerBean, score);
    }

    @Override
    public void onContinueAnswerSuccess(CloudBeanAnswerBean answerBean, String strokes) {
        int stuId = answerBean.getStuId();
        // Outside mode 2 the student leaves the list entirely, the correction layout is cleared
        // and the submit count refreshed.
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            cloudBeanStudentListManager.removeFromStuList(stuId);
            cloudBeanStudentListManager.notifyList();
            cloudBeanStudentListManager.removeFromOrderListWhenHide(answerBean);
            hideCorrectLayout();
            updateCorrectSwitchStuLayoutVisible();
            cloudBeanStudentListManager.refreshSubmitNum();
        } else {
            // In mode 2 the bean keeps the reply strokes and takes status 0, so the redraw below
            // falls into the hide-layout default case.
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(0);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        }
    }

    @Override
    public void onPassAnswerSuccess(CloudBeanAnswerBean answerBean, String strokes) {
        int stuId = answerBean.getStuId();
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            // The removed list entry gets the reply and status 2, moves to the pass list and
            // replaces the old entry in the order list; status 2 redraws with the grade layout.
            CloudBeanAnswerBean passBean = cloudBeanStudentListManager.removeFromStuList(stuId);
            passBean.getAnswers().get(0).setReply(strokes);
            passBean.setStatus(2);
            cloudBeanStudentListManager.insertPassList(passBean);
            cloudBeanStudentListManager.replaceOrderListItem(answerBean, passBean);
            cloudBeanStudentListManager.notifyList();
            onStuItemClick(passBean);
        } else {
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(2);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        }
    }

    @Override
    public void onContinueModifySuccess(CloudBeanAnswerBean answerBean, String strokes) {
        int stuId = answerBean.getStuId();
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            // The list's own instance is changed to status 5, which redraws with the grade layout.
            answerBean = cloudBeanStudentListManager.getStuInfoFromStuList(stuId);
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(5);
            cloudBeanStudentListManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        } else {
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(5);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        }
    }

    @Override
    public void onPassModifySuccess(CloudBeanAnswerBean answerBean, String strokes) {
        int stuId = answerBean.getStuId();
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            // The list's own instance is changed to status 4, which also redraws with the grade
            // layout.
            answerBean = cloudBeanStudentListManager.getStuInfoFromStuList(stuId);
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(4);
            cloudBeanStudentListManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        } else {
            answerBean.getAnswers().get(0).setReply(strokes);
            answerBean.setStatus(4);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
            onStuItemClick(answerBean);
        }
    }

    @Override
    public void onGradeSuccess(CloudBeanAnswerBean answerBean, int score) {
        int stuId = answerBean.getStuId();
        // The scoring flag is taken from the incoming bean before the variable is replaced by the
        // list's instance.
        boolean scoreStatus = answerBean.isScoreStatus();
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager == null) {
                return;
            }
            answerBean = cloudBeanStudentListManager.getStuInfoFromStuList(stuId);
            answerBean.setFinalScore(score);
            answerBean.setScoreStatus(scoreStatus);
            AnswersBean a = answerBean.getAnswers().get(0);
            a.setScoreStatus(scoreStatus);
            a.setScore(score);
            cloudBeanStudentListManager.notifyItemChange(answerBean);
            // With scoring on, the rate is max(score, 0) plus the answer-card mark, so score 7
            // with mark 2 shows 9; with scoring off the rate is -1.
            updateRate(scoreStatus ? Math.max(score, 0) + answerBean.getAnswerCardMark() : -1);
        } else {
            answerBean.setFinalScore(score);
            AnswersBean a = answerBean.getAnswers().get(0);
            a.setScoreStatus(scoreStatus);
            a.setScore(score);
            cloudBeanCorrectStudentManager.notifyItemChange(answerBean);
            updateRate(scoreStatus ? Math.max(score, 0) + answerBean.getAnswerCardMark() : -1);
        }
    }

    @Override
    public void onSwitchPrevStu() {
        // Outside mode 2 switching goes through the list manager when one exists; mode 2 uses the
        // correct-student manager.
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager != null) {
                cloudBeanStudentListManager.switchPrevStu();
            }
        } else {
            cloudBeanCorrectStudentManager.switchPrevStu();
        }
    }

    @Override
    public void onSwitchNextStu() {
        if (cloudBeanPresenter.getCloudBeanMode() != 2) {
            if (cloudBeanStudentListManager != null) {
                cloudBeanStudentListManager.switchNextStu();
            }
        } else {
            cloudBeanCorrectStudentManager.switchNextStu();
        }
    }

    @Override
    public void notifyTeaCorrectStrokeChangeStatus(boolean canSave) {
        // Enables the save button when there are unsaved strokes, which also makes
        // interceptChangeStu block switching students.
        updateTeaCorrectStrokeEnable(canSave);
    }

    @Override
    public void setStudentHandWritingStrokes(String strokes) {
        // Student and teacher strokes are restored into separate views of the correction layout.
        cloudBeanTeaCorrectLayout.restoreToStuImage(strokes);
    }

    @Override
    public void setTeacherHandWritingStrokes(String strokes) {
        cloudBeanTeaCorrectLayout.restoreToTeaImage(strokes);
    }

    @Override
    public void clearStudentHandWritingStrokes() {
        cloudBeanTeaCorrectLayout.clearStuHandWritingView();
    }

    @Override
    public void clearTeaHandWritingStrokes() {
        cloudBeanTeaCorrectLayout.clearTeaHandWritingView();
    }

    @Override
    protected void pdfZoom(float zoom, float scale, PointF pivot) {
        super.pdfZoom(zoom, scale, pivot);
        // The correction layout scales by the same factor as the document.
        cloudBeanTeaCorrectLayout.onScale(scale);
    }

    @Override
    protected void pdfPageScroll(int page, float pageOffset, float positionOffset) {
        super.pdfPageScroll(page, pageOffset, positionOffset);
        // Document offsets are divided by pageOffset and cut to int; for example an x offset of
        // -300 with pageOffset 1.5 scrolls the handwriting to -200.
        cloudBeanTeaCorrectLayout.scrollHandWritingView((int) (pdfView.getCurrentXOffset() / pageOffset),
            (int) (pdfView.getCurrentYOffset() / pageOffset));
    }

    @Override
    public int getWidth() {
        // Width and height report the document container, which also converts remote scroll
        // fractions to pixels.
        return rlContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return rlContainer.getHeight();
    }

    @Override
    public void showRateMessage(List<CloudBeanCommentBean> commentBeans) {
        // Rate messages and the comment click state are delegated to the correction layout.
        cloudBeanTeaCorrectLayout.showRateMessage(commentBeans);
    }

    @Override
    public void setCommentItemClickEnable(boolean enablePlay) {
        cloudBeanTeaCorrectLayout.setCommentItemClickEnable(enablePlay);
    }

    @Override
    public void notifyTeaCorrectHandWritingChange() {
        // The correction layout checks its own strokes; the result can come back through
        // notifyTeaCorrectStrokeChangeStatus.
        cloudBeanTeaCorrectLayout.checkTeaHandWritingChange();
    }

    private void updateTeaCorrectHandWritingVisible() {
        // The save button exists only off the preparation desk.
        if (tvUpdateTeaCorrectStrokes == null) {
            return;
        }
        boolean oncomment = cloudBeanPresenter.isOnComment();
        boolean corrvisible = cloudBeanTeaCorrectLayout != null && cloudBeanTeaCorrectLayout.isShown();
        boolean isreview = isReview();
        CloudBeanAnswerBean bean = cloudBeanTeaCorrectLayout.getStuInfoBean();
        // With no student selected the status is -1, which counts as having a status, but the
        // layout is then not shown, so the button still hides.
        int status = bean != null ? bean.getStatus() : -1;
        boolean hasStatus = status != 0 && status != 1;
        boolean cardVisible = isAnswerCardVisible();
        // Visible only outside a comment and review, with the correction layout on screen, a
        // student status other than 0 or 1, and the answer card hidden.
        boolean visible = !oncomment && corrvisible && !isreview && hasStatus && !cardVisible;
        tvUpdateTeaCorrectStrokes.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isAnswerCardVisible() {
        // Answer-card visibility is kept in the presenter and set by statisticsViewVisibleChange.
        return cloudBeanPresenter.isAnswerCardVisible();
    }

    @Override
    protected void onAnswerCardStateChanged() {
        super.onAnswerCardStateChanged();
        updateActionMoreVisible();
        // The wrapper shows only while an answer card exists.
        if (subjectiveSwitchWrapper != null) {
            subjectiveSwitchWrapper.setVisibility(haveAnswerCard() ? View.VISIBLE : View.GONE);
        }
        // On the preparation desk with an answer card, the switch's current state is fetched; the
        // result arrives through changeDocumentAnswer.
        if (isFromPrepareDeskTop && haveAnswerCard() && subjectiveSwitch != null) {
            cloudBeanPresenter.getDocumentAnswerSwitch(presenter.getSubTaskId());
        }
    }

    private final CompoundButton.OnCheckedChangeListener subjectiveSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (subjectiveSwitch != null) {
                // The switch is disabled for one second after each change, so fast repeated
                // toggles cannot send overlapping requests.
                subjectiveSwitch.setEnabled(false);
                subjectiveSwitch.postDelayed(() -> subjectiveSwitch.setEnabled(true), 1000);
            }
            cloudBeanPresenter.documentAnswerChange(presenter.getSubTaskId(), isFromPrepareDeskTop, isChecked);
            // Reports the tap to the analytics helper after the change has been sent to the
            // presenter.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    private void updateActionMoreVisible() {
        if (ivMoreActions == null) {
            return;
        }
        int mode = cloudBeanPresenter.getCloudBeanMode();
        switch (mode) {
            // Modes 1 and any unlisted mode use the default rules; on the preparation desk the
            // icon needs an answer card that is not currently open.
            default:
                if (isFromPrepareDeskTop) {
                    ivMoreActions.setVisibility(haveAnswerCard() && !isAnswerCardVisible() ? View.VISIBLE : View.GONE);
                } else {
                    boolean visible = isReview() || isAnswerCardVisible() || cloudBeanPresenter.isOnComment();
                    ivMoreActions.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
                break;
            case 2:
                // In mode 2 the icon hides when no student is selected or the answer card is open.
                boolean visible = !cloudBeanCorrectStudentManager.isSelectStudent() || isAnswerCardVisible();
                ivMoreActions.setVisibility(visible ? View.GONE : View.VISIBLE);
                break;
            case 4:
                if (isFromPrepareDeskTop) {
                    ivMoreActions.setVisibility(View.GONE);
                } else {
                    boolean visible2 = isReview() || cloudBeanPresenter.isOnComment();
                    ivMoreActions.setVisibility(visible2 ? View.GONE : View.VISIBLE);
                }
                break;
            case 3:
                // Mode 3 shows the icon whenever an answer card exists.
                ivMoreActions.setVisibility(haveAnswerCard() ? View.VISIBLE : View.GONE);
        }
        // Any open popup is closed, so every state change that runs this also dismisses the menu.
        if (popMoreActions != null) {
            popMoreActions.dismiss();
        }
    }

    private void updateStudentListVisible() {
        int mode = cloudBeanPresenter.getCloudBeanMode();
        switch (mode) {
            // Only the default modes and mode 2 adjust a list; in review the default list is left
            // unchanged.
            default:
                if (cloudBeanStudentListManager == null) {
                    return;
                }
                if (isReview()) {
                    return;
                }
                // The default list hides during a comment or while the answer card is open.
                boolean visible = !cloudBeanPresenter.isOnComment() && !isAnswerCardVisible();
                cloudBeanStudentListManager.setVisible(visible);
                updateCorrectSwitchStuLayoutVisible();
                break;
            case 2:
                if (cloudBeanCorrectStudentManager == null) {
                    return;
                }
                cloudBeanCorrectStudentManager.setVisible(!isAnswerCardVisible());
                updateCorrectSwitchStuLayoutVisible();
                break;
        }
    }

    private void updateAnswerCardBarIconVisible() {
        // The answer-card icon hides during a comment and in review, on whichever head bar is
        // active.
        boolean visible = !cloudBeanPresenter.isOnComment() && !isReview();
        if (isAutoSyn) {
            synHeadBar.setAnswerCardIconVisible(visible);
        } else {
            unSynHeadBar.setAnswerCardIconVisible(visible);
        }
    }

    @Override
    protected void netWorkChange(boolean hasNet, int mode) {
        // Losing the network during class shows a toast and closes the screen; outside class the
        // change is ignored.
        if (!hasNet && UpClassStateHelper.isUpClass()) {
            ToastUtils.showShort("网络断开");
            finshActivity();
        }
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        // Handwriting input on the correction layout is blocked while the document scrolls and
        // unblocked when scrolling ends.
        cloudBeanTeaCorrectLayout.setInterceptHandWriting(true);
    }

    @Override
    protected void onPdfScrollEnd() {
        super.onPdfScrollEnd();
        cloudBeanTeaCorrectLayout.setInterceptHandWriting(false);
    }

    @Override
    public void setAnswerCorrectLayoutVisible(boolean visible) {
        cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(visible);
    }

    @Override
    public void setModifyCorrectLayoutVisible(boolean visible) {
        cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(visible);
    }

    @Override
    public void onPressToDo() {
        // The reminder type is 0 for the to-do reminder and 1 for the to-correct reminder.
        cloudBeanPresenter.pressDelivery(0);
    }

    @Override
    public void onPressToCorrect() {
        cloudBeanPresenter.pressDelivery(1);
    }

    @Override
    public void onUpdateCorrectStrokeSuccess() {
        // After a successful save the layout clears and updates its local teacher handwriting.
        cloudBeanTeaCorrectLayout.clearAndUpdateLocalTeaHandWriting();
    }

    @Override
    public void changeDocumentAnswer(boolean isOpen) {
        if (subjectiveSwitch != null) {
            // The listener is removed while setChecked runs, so a state pushed by the presenter is
            // not sent back as a user change.
            subjectiveSwitch.setOnCheckedChangeListener(null);
            subjectiveSwitch.setChecked(isOpen);
            subjectiveSwitch.setOnCheckedChangeListener(subjectiveSwitchListener);
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(null);
    }

    @Override
    public CloudBeanAnswerBean getCurrentStuInfo() {
        CloudBeanAnswerBean answer = null;
        // Mode 1 and a missing manager both return null.
        int mode = cloudBeanPresenter.getCloudBeanMode();
        switch (mode) {
            default:
                if (cloudBeanStudentListManager != null) {
                    answer = cloudBeanStudentListManager.getCurrentAnswerBean();
                }
                break;
            case 2:
                if (cloudBeanCorrectStudentManager != null) {
                    answer = cloudBeanCorrectStudentManager.getSelectStu();
                }
                break;
            case 1:
                break;
        }
        return answer;
    }

    @Override
    protected int getAnswerCardStuId() {
        int mode = cloudBeanPresenter.getCloudBeanMode();
        // -1 means no student: nothing is selected or the needed manager is missing.
        int stuId = -1;
        if (mode != 2) {
            if (cloudBeanStudentListManager != null) {
                CloudBeanAnswerBean answer = cloudBeanStudentListManager.getCurrentAnswerBean();
                if (answer != null) {
                    stuId = answer.getStuId();
                }
            }
        } else {
            if (cloudBeanCorrectStudentManager != null) {
                String selectUserId = cloudBeanCorrectStudentManager.getSelectUserId();
                if (selectUserId != null) {
                    // The selected user id is parsed with Integer.parseInt, so it must be a
                    // decimal integer string.
                    stuId = Integer.parseInt(selectUserId);
                }
            }
        }
        return stuId;
    }

    @Override
    protected String getAnswerCardChildTaskId() {
        HashMap<String, String> relationMap = ClassRoomConfig.getInstance().getSubTaskIdRelationMap();
        // In a small class with a list, the parent desktop gives null and another desktop gives
        // its mapped child task id, which is null when unmapped.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            if (cloudBeanStudentListManager != null) {
                String deskTopId = cloudBeanStudentListManager.getDeskTopId();
                if (TextUtils.equals(deskTopId,
                    DivisionClassManager.getInstance().getParentDesktopId())) {
                    return null;
                } else {
                    return relationMap.get(deskTopId);
                }
            }
        }
        // Outside that case the correct-student manager's task id is used when it exists, else
        // null.
        if (cloudBeanCorrectStudentManager != null) {
            return cloudBeanCorrectStudentManager.getSelectStuTaskId();
        }
        return null;
    }

    @Override
    protected Set<String> getDesktopIds() {
        Set<String> set = new HashSet<>();
        // Example: in a small class viewing the parent desktop the set holds every sub-desktop id;
        // viewing a sub-desktop it holds only that id; outside a small class it holds the parent
        // id.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            if (cloudBeanStudentListManager != null) {
                String deskTopId = cloudBeanStudentListManager.getDeskTopId();
                if (TextUtils.equals(deskTopId,
                    DivisionClassManager.getInstance().getParentDesktopId())) {
                    set.addAll(DivisionClassManager.getInstance().getAllSubDeskTopIds());
                } else {
                    set.add(deskTopId);
                }
            }
        } else {
            set.add(DivisionClassManager.getInstance().getParentDesktopId());
        }
        return set;
    }

    @Override
    public void addPdfScrollLockView() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (pdfScrollLocker == null) {
            // Created once; its callback freezes or unfreezes the document view when the lock
            // changes.
            pdfScrollLocker = new CloudBeanPdfScrollLocker(decorView, lock -> pdfView.setFreeze(lock));
        }
        pdfScrollLocker.add();
    }

    @Override
    public void removePdfScrollLockView() {
        if (pdfScrollLocker != null) {
            // Removing also unfreezes the document explicitly, whatever state the lock callback
            // left.
            pdfScrollLocker.remove();
            pdfView.setFreeze(false);
        }
    }

    @Override
    protected boolean isCloudBean() {
        // This screen always reports a cloud-bean task and a teacher role.
        return true;
    }

    @Override
    public boolean isTeacher() {
        return true;
    }

}
