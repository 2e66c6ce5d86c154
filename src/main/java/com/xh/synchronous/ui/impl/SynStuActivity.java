/*
 * Runs the student side of a live synchronous exercise. It reads a SynchronousBean from the launch
 * intent, waits for the first layout pass to fit the teacher's answer area onto this screen, and
 * then installs one answer fragment chosen by the sync type. After that it works as a hub.
 * onMsgEvent takes teacher broadcasts (strokes, page restores, material panel state, scale, lock,
 * scores) and routes them to the current fragment, the material panel or RestoreStrokesManager.
 * Handwriting-tool callbacks push local strokes back out through SynChannelManager. Shared state
 * lives in singletons such as StudentClassRoomConfig and OnSyncStatusHelper, which initView fills
 * and onMyDestroy clears.
 */
package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.askanswer.StuScreenNumHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.ScoreViewGroup;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.StuSynModuleHelper;
import com.xh.synchronous.manager.SyncBridgeManager;
import com.xh.synchronous.presenter.impl.SynStuPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.ISynchronousStudentView;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaSimpleTopicFragment;
import com.xh.synchronous.weiget.MaterialSynTaskView;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.synchronous.weiget.SynScrollImageButton;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

//同步练习里面的学生端页面

public class SynStuActivity extends BaseActivity<ISynchronousStudentView, SynStuPresenter> implements ISynchronousStudentView, View.OnClickListener, IBlackboard {

    private static final String TAG = "SynStuActivity";

    private FrameLayout mFlSynContent;
    private String mTaskId;
    private LinearLayout mLlSynContent;
    /**
     * Launch data from the intent bundle. Besides initData, setArea reads the teacher's area size
     * and scale from it later, so it must stay set until the first layout pass.
     */
    private SynchronousBean synchronousBean;

    /**
     * The single answer fragment built by initLayout. It stays null until setArea runs after the
     * first layout. A sync type that initLayout's switch does not list leaves it unchanged.
     */
    private BaseSynFragment mFragment;
    /**
     * Picks the fragment in initLayout, the sizing branch in setArea, and many per-type branches
     * in the message and material handlers.
     */
    private int mSynchronousType;
    private boolean mIsComment;
    private int mStuId;
    private boolean mIsFromCollect;
    private String mFavoId; //收藏id
    private String mStuName;
    private FrameLayout mFrameLayoutArea;
    /**
     * Set only in initLayout: true for type 9 and false for type 10. The clear-strokes observer
     * reads it to decide whether to tell the server.
     */
    private boolean mIsHandwriting; //是否是快答
    private FrameLayout mSynDetailFrameLayout;

    private LinearLayout mLlStudentInfo;
    /**
     * Passed only to the type-2 choice fragment as its sortByPercent argument.
     */
    private boolean mSortBypercent;
    private int mStuTotalCount;
    /**
     * Teacher area size from the bean. setArea uses it to derive the student's real area and
     * scale.
     */
    private int mTeaAreaWidth;
    private int mTeaAreaHeight;
    /**
     * Student answer-area size that setArea computes. It is passed to fragments and to the
     * material panel, so it is zero until the first layout pass.
     */
    private int mStuRealWidth;
    private int mStuRealHeight;
    /**
     * Student-to-teacher size ratio. setArea stores it in StudentClassRoomConfig as both the
     * general and the material scale.
     */
    private float mScaleSize;
    /**
     * Text scale, kept apart from mScaleSize because the fitted branch of setArea scales the area
     * by aspect ratio but text by the adaptation ratio.
     */
    private float mTextScaleSize;
    private int mTaskType;
    /**
     * Guards destroy_2 so that its listener removal and keyboard close run at most once.
     */
    private boolean isDestroy;
    private String mDesktopId;
    private VolumeWaveLineLayout mVolumeViewLayout;
    private SynHeadBar synHeadBar;
    private View synchronousHead;
    private StudentMaterialTaskButton mMaterialTaskBtn;
    /**
     * Static, so one point is shared by every instance. It holds the raw screen coordinates of the
     * most recent ACTION_DOWN anywhere in this window.
     */
    public static Point point = new Point();
    private MaterialSynTaskView mMaterialTaskView;
    /**
     * Type of the attached material. 2 shows the scratch-paper button, 4 keeps the material's
     * handwriting view out of tool binding, and 1 to 3 let the head button toggle the panel.
     */
    private int mMaterialType;
    /**
     * Starts true and is replaced by the first character of each action_syn_lock payload. Every
     * SynChannelManager send in this class passes it along.
     */
    private boolean mIsLock = true;
    private ScoreViewGroup mScoreViewGroup;
    private ImageView mBtnLastPage;
    private ImageView mBtnNextPage;
    /**
     * Static fields, shared across instances. initData sets them and the answer-switch broadcast
     * updates them; initIndexView reads both to show the previous and next buttons.
     */
    private static int mCurrentPosition;  //当前学生答案的下标
    private static int stuListSize;
    private boolean mIsSimpleApp;
    private HandWritingToolView mHandWritingToolView;
    /**
     * Set after an action_new_syn_task teardown so that any later onMyDestroy returns right after
     * its log line instead of tearing down again.
     */
    private boolean isSynDes;
    private FrameLayout mHeadTaskLayout;
    /**
     * Set when page data arrives while the activity is not resumed. onResume then asks the teacher
     * for the newest data once and clears it.
     */
    private boolean mIsNeedAskNewestData;
    /**
     * Kept from the SynRecoverHelper callback so that recoverComplete can be called when a full
     * page of teacher data arrives.
     */
    private SynRecoverHelper recoverHelper;

    /**
     * Records where each press starts, before normal dispatch, so other code can read point. Move
     * and up events leave it unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Network changes have no effect on this screen.
     */
    @Override
    protected void netWorkChange(boolean networkConnected, int networkChangeType) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_student;
    }

    /**
     * Order matters here. Views are looked up first, then initSynData fills mTaskId,
     * mSynchronousType, mIsComment and mTaskType, which the status helpers, recovery helper and
     * simple-app block below all read.
     */
    @Override
    public void initView() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Cached once, this flag drives the teacher-variant fragments and the toolbar. The toolbar
        // in the head bar is visible only on the simple app.
        mIsSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
        synHeadBar = findViewById(R.id.synHeadBar);
        // Alias of the head bar. The hands-up listener hides and shows it, and initSynData and
        // setArea bring it to the front.
        synchronousHead = synHeadBar;
        mHandWritingToolView = synHeadBar.getHandWritingTool();
        mHandWritingToolView.setVisibility(mIsSimpleApp ? View.VISIBLE : View.GONE);
        mFlSynContent = findViewById(R.id.fl_syn_student_content);
        mLlSynContent = findViewById(R.id.ll_syn_student_content);
        // The layout's own handwriting tool and sector view are hidden; the head bar's tool is the
        // one in use.
        HandWritingToolView handWritingToolView = findViewById(R.id.synchronous_handwriting_tools_view);
        mFrameLayoutArea = findViewById(R.id.fl_synchronous_activity);
        handWritingToolView.setVisibility(View.INVISIBLE);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);
        SynchronousSectorView synchronousSectorView = findViewById(R.id.synchronous_sector_view);
        synchronousSectorView.setVisibility(View.INVISIBLE);
        // The close container stays visible while its icon is hidden, and it is drawn at 0.8 alpha
        // below.
        LinearLayout closeLin = findViewById(R.id.btn_close_synchronous_handwriting);
        closeLin.setVisibility(View.VISIBLE);
        ImageView ivClose = findViewById(R.id.btn_close_synchronous_handwriting_iv);
        ivClose.setVisibility(View.GONE);
        mLlStudentInfo = generateFindViewById(R.id.ll_syn_single_student_info);
        //设置关闭按钮
        View closeLin1 = generateFindViewById(R.id.btn_close_synchronous_handwriting);
        closeLin1.setAlpha(0.8f);
        mVolumeViewLayout = generateFindViewById(R.id.volumeLayout);

        mSynDetailFrameLayout = generateFindViewById(R.id.syn_detail_ft);
        mBtnLastPage = generateFindViewById(R.id.btn_syn_last_page);
        mBtnNextPage = generateFindViewById(R.id.btn_syn_next_page);
        mScoreViewGroup = findViewById(R.id.csvg_syn_correct_final_comment);

        mBtnLastPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);

        // Must run before anything below that uses mTaskId or mIsComment. It also registers the
        // one-shot layout listener that later builds the fragment.
        initSynData(getIntent());
        OnSyncStatusHelper.getInstance().doSyncStatus(true, mIsComment);
        //关闭同步提醒弹窗
        ViewHandler.runOnMain(() -> DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog"));
        // Removed again in onMyDestroy. Without that, a destroyed activity would keep receiving
        // explain events.
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);

        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        BarrageManager.getInstance().init();
        PrePareToolManager.prepareSynStatus(mTaskId, true);
        HLog.d(TAG, "init this:" + this + "taskId:" + mTaskId);
        // When the helper reports a recovery, it is kept for later recoverComplete and the student
        // announces itself to the teacher through sendOnLineNotification.
        new SynRecoverHelper(mSynchronousType, mTaskId).register(this, new SynRecoverHelper.Listener() {
            @Override
            public void onRecover(SynRecoverHelper helper) {
                recoverHelper = helper;
                sendOnLineNotification();
            }
        });
        new SynPermissionHelper().listener(this);
        // Static helper state: it records the current task id and resets the flag for having
        // entered from the prepare page.
        SynRecoverHelper.setSynTaskId(mTaskId); //首次进入时间赋值
        SynRecoverHelper.isPreEnterSync = false; //是否是预备页面进来的   重置设置
        if (mIsSimpleApp) {
            initHandWritingTool();
            //答案查看器显示学生姓名
            if ((mSynchronousType == 8 || mSynchronousType == 9 || mSynchronousType == 10) && mIsComment) {
                showStudentName(mStuName);
                if (!mIsFromCollect) {
                    mBtnLastPage.setVisibility(View.VISIBLE);
                    mBtnNextPage.setVisibility(View.VISIBLE);
                }
                //监听打分事件
                mScoreViewGroup.registerScoreClickObserver((selectedScore, score) -> {
                    ((ISynSimpleTopicView) mFragment).setFinalScoreText(score, true);
                });
            }
        }

        // Listens for socket types 801 and 802 to hide or show the toolbar. destroy_2 removes the
        // listener.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
        }
    }

    /**
     * Wires three toolbar observers in a chain: scratch-paper toggles, clear-all, and tool config
     * changes. Scratch toggles go to the material panel when one exists. Otherwise only type 7
     * reacts: an image fragment toggles its scratch layer, and task type 5 also rebinds a choice
     * fragment's views.
     */
    private void initHandWritingTool() {
        // Shows the button only for task type 2. showMaterialInfo later overrides this from the
        // material type.
        mHandWritingToolView.setScratchPaperBtnVisibility(mTaskType == 2);
        mHandWritingToolView.registerScratchPaperObserver(scratchPaperVisibility -> {
            if (mMaterialTaskView != null) { //如果现在有上传文件
                mMaterialTaskView.setScratchVisible(scratchPaperVisibility);
                materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(), scratchPaperVisibility, true);
            } else {
                if (mSynchronousType == 7) {
                    if (mFragment instanceof SynStuImageFragment) {
                        SynStuImageFragment fragment = (SynStuImageFragment) this.mFragment;
                        fragment.setScratchVisible(scratchPaperVisibility);
                        bindingHandwritingViews(fragment.getHandWritingViewList(), false, scratchPaperVisibility, true);
                    }
                    if (mTaskType == 5) {
                        if (mFragment instanceof SynChoiceAnswerFragment) {
                            SynChoiceAnswerFragment fragment = (SynChoiceAnswerFragment) this.mFragment;
                            bindingHandwritingViews(fragment.getHandWritingViewList(), false, scratchPaperVisibility, true);
                        }
                    }
                }
            }
        }).registerClearStrokesObserver(() -> {
            //发送清空的数组集合
            Vector vector = new Vector();
            vector.add(new Ma(-100));

            ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", vector);
            ContextMessage.sendMsg("handwriting_callback_data_action", vector);

            // Marks the material notes as changed after a clear.
            if (mMaterialTaskView != null) {
                mMaterialTaskView.noteHasChange();
            }

            // For the simple-topic fragment, quick-answer mode (mIsHandwriting true) clears
            // locally without notifying the server; the other mode sends allClear first.
            if (mFragment instanceof SynTeaSimpleTopicFragment) { //简单题
                //清除笔记
                if (!mIsHandwriting) {
                    //通知服务器
                    SynChannelManager.getInstance().sendAllClear(2, mIsLock, "allClear");
                }
                mFragment.clearAllStrokes();
            }

            // The image fragment only records the clear; no allClear is sent for it here.
            if (mFragment instanceof SynTeaImageFragment) { //图片作答
                SynTeaImageFragment f = (SynTeaImageFragment) mFragment;
                f.recordHandWritingClear();
            }

            if (mFragment instanceof SynChoiceAnswerFragment) {
                //通知服务器
                SynChannelManager.getInstance().sendAllClear(2, mIsLock, "allClear");
                //清除笔记
                SynChoiceAnswerFragment f = (SynChoiceAnswerFragment) mFragment;
                f.clearAllStrokes();
            }

        }).registerToolConfigChangeObserver(configBean -> {
            // Each tool setting change is relayed to the channel unchanged.
            SynChannelManager.getInstance().sendToolConfigChange(configBean);
        });
    }

    /**
     * Puts the material panel's current handwriting view first, then appends the fragment's views.
     * It enables drawing on all of them and hands the combined list to the toolbar, so one tool
     * drives both.
     */
    public void materialBindingHandwritingView(HandWritingView handWritingView, boolean isScrathVisible, boolean isResetUI) {
        mHandWritingToolView.resetUI(isResetUI);
        mHandWritingToolView.setScratchPaperSelected(isScrathVisible);

        ArrayList<HandWritingView> list = new ArrayList<>();
        list.add(handWritingView);
        List<SyncHandWritingView> handWritingViewList = mFragment.getHandWritingViewList();
        if (handWritingViewList != null) {
            list.addAll(handWritingViewList);
        }
        for (HandWritingView vv : list) {
            vv.setCanDraw(true);
        }
        mHandWritingToolView.setHandWritingViews(list);

    }


    /**
     * Single-view form of bindingHandwritingViews with the scratch state forced to false before
     * the material check.
     */
    public void bindingHandwritingView(SyncHandWritingView handWritingView, boolean clear, boolean isResetUI) {
        bindingHandwritingViews(Collections.singletonList(handWritingView), clear, false, isResetUI);
    }

    /**
     * Lets the toolbar drive the given views plus the material panel's current view, unless the
     * material type is 4. Example: two fragment views and a type-1 material with a current page
     * give the tool three views. With clear set, only the two given views are wiped.
     */
    public void bindingHandwritingViews(List<SyncHandWritingView> handWritingViews, boolean clear, boolean isScrathVisible, boolean isResetUI) {
        mHandWritingToolView.resetUI(isResetUI);
        List<HandWritingView> list = new ArrayList<>(handWritingViews);
        if (mMaterialTaskView != null) {
            //材料不是类型4时添加手写绑定
            if (mMaterialType != 4) {
                SyncHandWritingView currentHandWritingView = mMaterialTaskView.getCurrentHandWritingView();
                if (currentHandWritingView != null) {
                    list.add(currentHandWritingView);
                }
                //当前是否显示草稿纸
                isScrathVisible = mMaterialTaskView.currentItemScratchVisible() || isScrathVisible;
            }
        }

        // The views are bound before clear and setCanDraw, so the tool already owns every view it
        // clears.
        mHandWritingToolView.setHandWritingViews(list);

        if (clear) {
            for (HandWritingView handWritingView : handWritingViews) {
                handWritingView.clear();
            }
        }

        for (HandWritingView vv : list) {
            vv.setCanDraw(true);
        }
        mHandWritingToolView.setScratchPaperSelected(isScrathVisible);
    }


    /**
     * Reacts to explain events. toolsVisible saves the toolbar's visibility when another student
     * starts explaining; -1 means nothing is saved, so onStopExplain restores only once.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        int toolsVisible = -1;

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
            synchronousHead.setVisibility(View.VISIBLE);
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                // Restores the saved visibility and resets it to -1 so a second stop event does
                // not reapply a stale value.
                if (toolsVisible != -1) {
                    mHandWritingToolView.setVisibility(toolsVisible);
                    toolsVisible = -1;
                }
            }
        }

        @Override
        public void onCloseSync() {
            synchronousHead.setVisibility(View.INVISIBLE);
        }

        @Override
        public void otherStudentExplainStart() {
            //隐藏工具栏
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                toolsVisible = mHandWritingToolView.getVisibility();
                mHandWritingToolView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Hides the head and copies the material button's visibility, two image ids (index 0 and 1)
     * and checked state onto the hands-up overlay's stem icon. It needs both the overlay holder
     * and the material button to exist.
     */
    private void initStartExplain() {
        //隐藏头部
        synchronousHead.setVisibility(View.INVISIBLE);
        OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
        if (viewHolder != null && mMaterialTaskBtn != null) {
            //设置工具状态
            viewHolder.getStemIv().setVisibility(mMaterialTaskBtn.getVisibility());
            int[] materialImageResId = mMaterialTaskBtn.getMaterialImageResId();
            viewHolder.getStemIv().setImageRes(materialImageResId[0], materialImageResId[1]);
            viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
        }
    }


    @Override
    public SynStuPresenter initPresenter() {
        return new SynStuPresenter();
    }

    /**
     * Reads the bean from the "bundle" extra. A missing bean only shows a toast, so the fields
     * keep their defaults and mTaskId stays null for the calls below. onNewIntent runs this again
     * for a new launch.
     */
    private void initSynData(Intent intent) {
        Bundle extra = intent.getBundleExtra("bundle");
        synchronousBean = extra.getParcelable("syn_basic_data");
        Log.d(TAG, "initSynData: 开启同步！");
        if (synchronousBean == null) { //判读传递过来的数据是否为空
            ToastUtils.showShort("传递的数据为空!");
        } else {
            initData();
        }
        //初始化材料Task
        CheckTaskMaterialManager.checkMaterial(mTaskId);
        if (!mIsSimpleApp) {
            // Outside the simple app, the bridge observer starts its student-list listener.
            SyncBridgeManager.getInstance().getSyncBridgeObserver().initStudentListStuListener();
        }
        // Type 7 content fills the parent and the head is raised above it; setArea repeats this
        // once sizes are known.
        if (mSynchronousType == 7) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(param);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
        }

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Copies the launch fields the rest of the class reads. These must be set before setArea,
        // because the fragment arguments come from them.
        mSynchronousType = synchronousBean.getSynType();
        mIsComment = synchronousBean.isComment();
        mTaskId = synchronousBean.getTaskId();
        mStuId = synchronousBean.getStuId();
        mIsFromCollect = synchronousBean.isFromCollect();
        mFavoId = synchronousBean.getFavoId();
        mStuName = synchronousBean.getStuName();
        mStuTotalCount = synchronousBean.getStuTotalCount();
        mDesktopId = synchronousBean.getDesktopId();
        String roomId = synchronousBean.getClassroomId();
        int synTeaId = synchronousBean.getUserId();
        mSortBypercent = synchronousBean.isSortByPercent();
        mTaskType = synchronousBean.getTaskType();
        // Static, so the position survives into any later instance until the next bean or
        // answer-switch broadcast.
        mCurrentPosition = synchronousBean.getStuPosition(); //当前学生答案的下标
        stuListSize = synchronousBean.getStuListSize();
        initIndexView(mCurrentPosition);
        // Publishes the teacher's classroom, user and desktop ids in the shared config.
        // sendOnLineNotification reads the teacher id back from there.
        StudentClassRoomConfig.getInstance().setSynTeaClassRoomId(roomId);
        StudentClassRoomConfig.getInstance().setSynTeaId(synTeaId); //设置老师的id
        StudentClassRoomConfig.getInstance().setSynTeaDesktopId(mDesktopId);

        // These types open on a single student's answer, so showStudentName runs for them.
        if (mSynchronousType == 4 || mSynchronousType == 6 || mSynchronousType == 8 || mSynchronousType == 10 || mSynchronousType == 9) {
            showStudentName(mStuName);
        }

        // Sizes are zero before the first layout. The listener removes itself after one setArea,
        // so later layouts do not rebuild the fragment.
        mLlSynContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setArea();
                mLlSynContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        String lessonRoomId = synchronousBean.getRoomId(); //获取直播id
        HLog.d(TAG, "同步开启声网taskId: " + mTaskId);
        // Joins the live audio for this lesson room and turns on the volume wave display.
        LiveManager.getInstance().startStuLiveChat(lessonRoomId);
        mVolumeViewLayout.setVolumeState(true);
        mVolumeViewLayout.addAudioVolumeListener();
        synHeadBar.setCsbSynchronousCommentVisibility(mIsComment);
    }

    /**
     * 隐藏学生信息区域
     */
    public void showStudentName(String studentName) {
        mLlStudentInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化fragment
     */
    private void initLayout(int synchronousType) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();

        switch (synchronousType) {
            case 2:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putInt("type_tea_all_or_single_answer", 1);  //全部学生作答状态
                bundle.putInt("student_count", mStuTotalCount);  //参与同步人数
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("sortByPercent", mSortBypercent);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);

                break;
            case 4:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putInt("type_tea_all_or_single_answer", 2);  //单个
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment2();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            case 7:
            case 8:
                mFragment = mIsSimpleApp ? new SynTeaImageFragment() : new SynStuImageFragment();
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putInt("synchronousType", mSynchronousType);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 9: //快答
                // The handwriting flag is set here as well as in the bundle, because the
                // clear-strokes observer reads it from the field.
                mIsHandwriting = true;
                mFragment = mIsSimpleApp ? new SynTeaSimpleTopicFragment() : new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 10:
                mIsHandwriting = false;
                mFragment = mIsSimpleApp ? new SynTeaSimpleTopicFragment() : new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);  //taskid
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                mFragment.setArguments(bundle);
                break;
        }

        // Replacing rather than adding means a second call, for example after onNewIntent, swaps
        // out the old fragment. commitAllowingStateLoss does not throw if state was already saved.
        if (mFragment != null) {
            transaction.replace(R.id.fl_synchronous_activity, mFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * 设置屏幕的缩放比例
     */
    private void setArea() {
        if (mSynchronousType == 7) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(param);

            mFlSynContent.getParent().bringChildToFront(synchronousHead);

            // The cast requires the content's parent to be a FrameLayout.
            FrameLayout.LayoutParams linearParam = (FrameLayout.LayoutParams) mLlSynContent.getLayoutParams();
            linearParam.gravity = Gravity.CENTER;
            mLlSynContent.setLayoutParams(linearParam);
        }

        //学生区域的宽高
        int mStuLlSynHeight = mLlSynContent.getHeight();
        int mStuLlSynWidth = mLlSynContent.getWidth();

        // The teacher width and height must be non-zero, because the fitted branch divides by them
        // as integers.
        mTeaAreaWidth = synchronousBean.getTeaAreaWidth();
        mTeaAreaHeight = synchronousBean.getTeaAreaHeight();
        float teaScaleSize = synchronousBean.getTeaScaleSize();
        float teaRadio = (float) mTeaAreaWidth / (float) mTeaAreaHeight;
        HLog.d(TAG, "setArea: 老师的宽=" + mTeaAreaWidth + "，高=" + mTeaAreaHeight + "，宽高比 =" + teaRadio);
        float adaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
        // These types use a fixed 1024×704 area: raw pixels when the adaptation ratio is exactly
        // 1, otherwise converted from dp. Example: adaptation 1.5 with teacher scale 1.0 gives
        // mScaleSize 1.5.
        if (mSynchronousType == 10 || mSynchronousType == 2 || mSynchronousType == 5 || mSynchronousType == 4 || mSynchronousType == 6) {
            //高清屏的话不需要做转换
            if (adaptationRadio == 1) {
                mStuRealWidth = 1024;
                mStuRealHeight = 704;
            } else {
                mStuRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024f);
                mStuRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(704f);
            }
            mScaleSize = adaptationRadio / teaScaleSize;
            mTextScaleSize = mScaleSize;
        } else {
            float stuRadio = (float) mStuLlSynWidth / (float) mStuLlSynHeight;
            HLog.d(TAG, "setArea: 学生的宽=" + mStuLlSynWidth + "，高=" + mStuLlSynHeight + "，宽高比 =" + stuRadio);
            // Fits the teacher's aspect ratio inside the student area. Teacher 1600×900 (1.78)
            // into 1280×800 (1.6) gives 1280×720 and scale 0.8. Teacher 1200×900 (1.33) gives
            // 1066×800 (integer truncation) and scale 0.889.
            if (teaRadio >= stuRadio) {
                mStuRealHeight = (mStuLlSynWidth * mTeaAreaHeight) / mTeaAreaWidth;
                mStuRealWidth = mStuLlSynWidth;
                mScaleSize = (float) mStuLlSynWidth / (float) mTeaAreaWidth;
            } else {
                mStuRealHeight = mStuLlSynHeight;
                mStuRealWidth = (mStuLlSynHeight * mTeaAreaWidth) / mTeaAreaHeight;
                mScaleSize = (float) mStuLlSynHeight / (float) mTeaAreaHeight;
            }
            mTextScaleSize = adaptationRadio / teaScaleSize;
        }

        ViewGroup.LayoutParams param = mLlSynContent.getLayoutParams();
        param.height = mStuRealHeight;
        param.width = mStuRealWidth;
        mLlSynContent.setLayoutParams(param);

        setDetailArea();

        // Stored twice because doMaterialTaskHeight reads the material scale while the scroll
        // listener reads the general one.
        StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
        HLog.d(TAG, "setArea: 最终学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight);
        HLog.d(TAG, "setArea: 学生:老师的缩放比：" + mScaleSize + " mTextScaleSize=" + mTextScaleSize);

        //初始化老师的作答类型
        initLayout(mSynchronousType);

        initStuModule(mStuRealHeight, mStuRealWidth);
    }


    /**
     * 初始化学生端同步模块
     */
    public void initStuModule(int stuSynHeight, int stuSynWidth) {
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(stuSynWidth, stuSynHeight
                , mSynchronousType, mTaskId));
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            if (StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
                HLog.d(TAG, "pdf 问答 学生初始化");
                StuSynModuleHelper.getInstance().getStuSynCallback().stuGetScreenshootNum();
            }
        }
    }


    /**
     * 设置详情区域大小
     */
    private void setDetailArea() {
        int detailWidth;
        float adaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
        LogUtils.e("cb", "scalseSize:" + adaptationRadio);
        if (adaptationRadio != 1) {
            detailWidth = SimpleCommonUtils.getRealHeight() * 1024 / 768;
        } else {
            detailWidth = 1024;
        }
        ViewGroup.LayoutParams param = mSynDetailFrameLayout.getLayoutParams();
        param.width = detailWidth;
        mSynDetailFrameLayout.setLayoutParams(param);
    }

    /**
     * Sends a socket message of type 109 to the teacher id held in shared config, carrying the
     * task, student and teacher ids. The recovery listener calls it.
     */
    public void sendOnLineNotification() {
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), synTeaId);
        SocketMessage message = new SocketMessage();
        message.setDataBean(synStuFeedbackToTeaBean);
        message.setMessageType(109);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, synTeaId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new launch. initSynData then rereads the
        // bean and adds a fresh one-shot layout listener, so the next layout rescales and replaces
        // the fragment.
        setIntent(intent);
        HLog.d(TAG, "重新开启SynStuActivity");
        initSynData(intent);
    }

    /**
     * Dispatches on the action name and casts each payload to the type that action carries. The
     * whole body sits in one try/catch, so a wrong payload or null field is printed and the event
     * is dropped.
     */
    @Override
    public void onMsgEvent(String action, Object t) {
        super.onMsgEvent(action, t);
        try {
            // Teacher strokes. On the simple app, payloads flagged isS() are skipped. Answer-page
            // strokes must match mTaskId and are restored by page index for simple-topic
            // fragments, otherwise by draft flag. Material strokes skip the task check.
            if ("action_socket_syn_teacher_transfer_hand_writing_stroke".equals(action)) {
                //画笔轨迹
                ChannelStokesBean channelStokesBean = (ChannelStokesBean) t;
                boolean isSynMaterial = channelStokesBean.isSynMaterial();
                boolean isDraft = channelStokesBean.isDraft();
                LLog.d(TAG, "onMsgEvent: channelStokesBean=" + channelStokesBean.toString());
                if (mIsSimpleApp) {
                    if (!channelStokesBean.isS()) {
                        if (!isSynMaterial) {
                            if (TextUtils.equals(mTaskId, channelStokesBean.getTaskId())) {
                                if (mFragment instanceof SynSimpleTopicFragment) {
                                    int index = channelStokesBean.getIndex();
                                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, index);
                                } else {
                                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, isDraft);
                                }
                            }
                        } else {
                            RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, isDraft);
                        }
                    }

                } else {
                    if (!isSynMaterial) {
                        if (TextUtils.equals(mTaskId, channelStokesBean.getTaskId())) {
                            if (mFragment instanceof SynSimpleTopicFragment) {
                                int index = channelStokesBean.getIndex();
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, index);
                            } else {
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, isDraft);
                            }
                        }
                    } else {
                        RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, isDraft);
                    }
                }

            } else if (action.equals("action_socket_syn_attach_material_open_or_close")) {
                SynAttachMaterialBean bean = (SynAttachMaterialBean) t;
                if (mIsSimpleApp) {
                    if (!bean.isS()) {
                        doMaterialTaskHeight(bean);
                    }
                } else {
                    doMaterialTaskHeight(bean);
                }
            } else if ("action_syn_channel_action_syn_material".equals(action)) {

                //笔记回显老师笔记
                RestoreStokesBean restoreInfo = (RestoreStokesBean) t;
                // Drawing has its own try/catch, so a missing material panel fails quietly here.
                try {
                    mMaterialTaskView.drawTeaStrokes(restoreInfo.getStokes(), restoreInfo.isDraftStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(action)) {
                // Geometry is restored only on the material panel and only for this task.
                Gs geometryStokes = (Gs) t;
                try {
                    if (TextUtils.equals(mTaskId, geometryStokes.getTaskId())) {
                        boolean isSynMaterial = geometryStokes.isSynMaterial();
                        if (isSynMaterial) {
                            //只恢复图形
                            if (mMaterialTaskView != null) {
                                mMaterialTaskView.restoreToGeometryOnly(geometryStokes);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_one_page_all_info".equals(action)) {
                // recoverComplete runs before the task id check, so any page-info message ends the
                // recovery wait.
                if (recoverHelper != null) {
                    recoverHelper.recoverComplete();
                }
                //接收老师恢复笔迹信息
                ChannelPageInfoBean channelPageInfoBean = ((ChannelPageInfoBean) t);
                if (TextUtils.equals(mTaskId, channelPageInfoBean.getTaskId())) {
                    boolean isSimpleSocket = channelPageInfoBean.isS();
                    HLog.d(TAG, "onMsgEvent: 切换了viewpager 当前是=" + mIsSimpleApp + " 来源=" + isSimpleSocket);
                    if (mIsSimpleApp) {
                        if (!isSimpleSocket) {
                            // The runnable is stored in restore and run at once on this thread; it
                            // decides itself whether the activity is resumed.
                            restore = new RestoreRunnable(channelPageInfoBean);
                            restore.run();
                        }
                    } else {
                        restore = new RestoreRunnable(channelPageInfoBean);
                        restore.run();
                    }
                }

            } else if ("code_syn_start_sign".equals(action)) {
                //通知学生签到
                finishActivity();
                ContextMessage.sendMsg("action_restart_sign_stu_activity", t);
            } else if ("action_socket_tea_open_or_close_scratch_paper".equals(action)) {
                HLog.d(TAG, "onMsgEvent: 学生收到老师打开or关闭草稿纸的动作 " + t);
                SynScratchPaperVisible synScratchPaperVisible = (SynScratchPaperVisible) t;
                // Opens or closes scratch paper on a given page index. The material panel takes
                // priority over the image fragment. On the simple app the tool is rebound without
                // a UI reset so it follows the new scratch state.
                if (TextUtils.equals(mTaskId, synScratchPaperVisible.getTaskId())) {
                    //索引
                    int index = synScratchPaperVisible.getIndex();
                    boolean b = synScratchPaperVisible.isOpen();
                    if (mMaterialTaskView != null) { //判断上传的材料是否为空

                        mMaterialTaskView.setCurrentItemVisible(index, b);
                        if (mIsSimpleApp) {
                            materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(), b, false);
                        }
                    } else {
                        if (mFragment instanceof SynStuImageFragment) {
                            SynStuImageFragment fragment = (SynStuImageFragment) this.mFragment;
                            fragment.setCurrentItemVisible(index, b);
                            if (mIsSimpleApp) {
                                bindingHandwritingViews(fragment.getHandWritingViewList(), false, b, false);
                            }
                        }
                    }
                }
            } else if ("action_socket_tea_send_material_page_scale_info".equals(action)) {
                // isM() chooses the material panel; otherwise the image or simple-topic fragment
                // applies the teacher's zoom. On the simple app, payloads flagged isS() are
                // ignored.
                SynScaleInfoBean bean = (SynScaleInfoBean) t;
                boolean simple = bean.isS();
                if (mIsSimpleApp) {
                    if (!simple) {
                        if (bean.isM()) { //判断是材料还是作答页
                            if (mMaterialTaskView != null) {
                                mMaterialTaskView.scaleTo(bean);
                            }
                        } else {
                            if (mFragment instanceof SynStuImageFragment) {
                                ((SynStuImageFragment) mFragment).upSynStuScale(bean);
                            } else if (mFragment instanceof SynStuSimpleTopicFragment) {
                                ((SynStuSimpleTopicFragment) mFragment).upSynStuScale(bean);
                            }
                        }

                    }
                } else {
                    if (bean.isM()) { //判断是材料还是作答页
                        if (mMaterialTaskView != null) {
                            mMaterialTaskView.scaleTo(bean);
                        }
                    } else {
                        if (mFragment instanceof SynStuImageFragment) {
                            ((SynStuImageFragment) mFragment).upSynStuScale(bean);
                        } else if (mFragment instanceof SynStuSimpleTopicFragment) {
                            ((SynStuSimpleTopicFragment) mFragment).upSynStuScale(bean);
                        }
                    }

                }

            } else if ("stu_start_screen_shot".equals(action)) {
                //图片作答时截取ViewPager的图片，否则截取作答区域
                if (StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
                    if (mFragment != null && mFragment instanceof SynStuImageFragment) {
                        SynStuImageFragment stuImageFragment = (SynStuImageFragment) mFragment;
                        Bitmap viewBitmap = stuImageFragment.getViewPagerBitmap();
                        if (viewBitmap != null) {
                            StuSynModuleHelper.getInstance().getStuSynCallback().screenShot(viewBitmap);
                        } else {
                            ToastUtils.showShort("获取底图为空...");
                        }
                    } else {
                        Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(mFrameLayoutArea);
                        StuSynModuleHelper.getInstance().getStuSynCallback().screenShot(bitmap);
                    }

                }
            } else if ("stu_screen_shoot_num".equals(action)) {
                setQuestionAnswerNum(t.toString());
            } else if ("stu_screenshoot_num".equals(action)) {
                setQuestionAnswerNum(t.toString());
            } else if ("syn_tea_start_right_tools".equals(action)) {
                // The payload must be a Boolean. It updates the player status helper and, when a
                // module callback exists, shows or hides its handwriting.
                boolean isPlaying = (boolean) t;
                HLog.d("wwz", "右侧按钮状态isPlaying: " + isPlaying);
                StuPlayerStatusHelper.getInstance().doChangedStatus(isPlaying);

                if (StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
                    if (isPlaying) {
                        StuSynModuleHelper.getInstance().getStuSynCallback().stuShowHandWriting();
                    } else {
                        StuSynModuleHelper.getInstance().getStuSynCallback().stuHideHandWriting();
                    }
                }
            } else if ("action_changed_quick_write_status_for_activity".equals(action)) {
                //修改快写状态
                changedQuickWriteStatus((int) t);
            } else if ("action_new_syn_task".equals(action)) {
                // A new task tears this one down now, then sets isSynDes so the later real destroy
                // skips a second teardown.
                HLog.d(TAG, "action:" + action + " this:" + this + "taskId:" + mTaskId);
                onMyDestroy();
                isSynDes = true;
            } else if ("prepare_tool_class_syn".equals(action)) {
                HLog.d(TAG, "action:" + action + " this:" + this + "taskId:" + mTaskId);
                // Hands the prepare-tool module and this task id to PrePareToolManager along with
                // this activity.
                PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) t, mTaskId);
            } else if ("action_socket_tea_send_one_student_score".equals(action)) {//老师给某个学生打分
                StudentScoreChannelBean studentScoreChannelBean = (StudentScoreChannelBean) t;
                HLog.d(TAG, "onMsgEvent: mTaskId=" + mTaskId + " mStuId=" + mStuId + " channel mTaskId=" + studentScoreChannelBean.getTaskId() + " mStuId=" + studentScoreChannelBean.getStuId() + " score=" + studentScoreChannelBean.getFinalScore());
                // Applies a teacher score only when the payload is not flagged isS(), the task
                // matches, and it is for the student shown.
                if (!studentScoreChannelBean.isS() && TextUtils.equals(mTaskId, studentScoreChannelBean.getTaskId())  && mStuId == studentScoreChannelBean.getStuId()) {
                    int finalScore = studentScoreChannelBean.getFinalScore();
                    mFragment.setFinalScoreText(finalScore, false);
                }
            } else if ("action_socket_topic_simple_change_student_answer".equals(action)) {//切换上一个，下一个学生答案的广播
                SynchronousBean synchronousBean = (SynchronousBean) t;
                HLog.d(TAG, "onMsgEvent: synchronousBean=" + synchronousBean);
                // The index and list size update only for types 4 and 6. The student id and score
                // update for any type when the task matches.
                if (mSynchronousType == 4 || mSynchronousType == 6) {
                    mCurrentPosition = synchronousBean.getStuPosition();
                    stuListSize = synchronousBean.getStuListSize();
                    initIndexView(mCurrentPosition);
                }
                if (TextUtils.equals(mTaskId, synchronousBean.getTaskId())) {
                    mStuId = synchronousBean.getStuId();
                    mFragment.setFinalScoreText(synchronousBean.getSimpleScore(), false);
                }
            } else if ("action_tea_start_explain".equals(action)) {
                mFragment.clearHandwritingMark();
            } else if ("handwriting_callback_data_action".equals(action)) {
                if (mFragment instanceof SynTeaImageFragment) {
                    boolean isChoiceScratchVisible = ((SynTeaImageFragment) mFragment).isScratchVisible();
                    SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, false, isChoiceScratchVisible, true));
                } else if (mFragment instanceof SynTeaSimpleTopicFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, false, false, true));
                } else if (mFragment instanceof SynCompletionCheckFragment2) {
                    SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, false, false, true));
                } else if (mFragment instanceof SynCompletionSingleStuCheckFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, false, false, true));
                }

                if (mFragment instanceof SynChoiceAnswerFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, false, false, true));
                }
            } else if ("handwriting_callback_data_action_syn_material".equals(action)) {
                // Material strokes carry the scratch state of the pager child at the current
                // index, or false if there is no such child.
                SynImagePagerViewGroup imageViewGroup = (SynImagePagerViewGroup) mMaterialTaskView.getViewPagerSlide().getChildAt(mMaterialTaskView.getViewPagerSlide().getCurrentItem());
                boolean currentScratchPaperVisibility = false;
                if (imageViewGroup != null) {
                    currentScratchPaperVisibility = imageViewGroup.isScratchPaperVisible();
                }
                SynChannelManager.getInstance().sendRealTimeAction(2, mIsLock, new ChannelStokesBean(mTaskId, (List) t, true, currentScratchPaperVisibility, true));
            } else if ("action_socket_tea_send_handwriting_tool_more_config_change".equals(action)) {
                mHandWritingToolView.restoreHandWritingConfig((HandWritingToolMoreConfig) t);
            } else if ("action_syn_lock".equals(action)) {
                String isLockString = (String) t;
                // The first character '0' unlocks and any other character locks, for example "0"
                // is false and "1" is true. An empty string throws and is caught. Types 7 and 8
                // pass the lock on to the image fragment.
                mIsLock = isLockString.charAt(0) == '0' ? false : true;
                if (mSynchronousType == 7 || mSynchronousType == 8) {
                    ((SynTeaImageFragment) mFragment).setLock(mIsLock);
                }
            } else if ("tea_send_can_not_found_student_answer_msg".equals(action)) {
                ToastUtils.showShort((String) t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化索引
     */
    private void initIndexView(int mCurrentPositionIndex) {
        HLog.d(TAG, " 当前的位置 position：" +mCurrentPositionIndex + " 总页数： " + stuListSize);
        if (!mIsSimpleApp) {
            return;
        }
        if (stuListSize == 0) {
            mBtnLastPage.setVisibility(View.INVISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
            return;
        }
        if (mCurrentPositionIndex == 0) {
            mBtnLastPage.setClickable(false);
            mBtnLastPage.setVisibility(View.INVISIBLE);
            if (stuListSize == 1) {
                mBtnNextPage.setVisibility(View.INVISIBLE);
                mBtnNextPage.setClickable(false);
            } else {
                mBtnNextPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setClickable(true);
            }
        } else if (mCurrentPositionIndex == (stuListSize - 1)) {
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(false);
        } else {
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.VISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(true);
        }
    }


    /**
     * Holds the most recently created page-restore runnable.
     */
    private Runnable restore;

    /**
     * Restores one page of teacher data while resumed: it resets the last Ma, then feeds the
     * material panel or the answer fragment. When not resumed the page is not kept; only the flag
     * is set, so onResume asks the teacher for fresh data.
     */
    private class RestoreRunnable implements Runnable {
        ChannelPageInfoBean channelPageInfoBean;

        public RestoreRunnable(ChannelPageInfoBean channelPageInfoBean) {
            this.channelPageInfoBean = channelPageInfoBean;
        }

        @Override
        public void run() {
            if (isResume) {
                boolean isMaterial = channelPageInfoBean.isIm();
                HLog.d(TAG, "run: 学生收到了同步中一页数据=" + channelPageInfoBean.toString());
                RestoreStrokesManager.getInstance().resetLastMa();
                if (isMaterial) {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.restoreOnePageInfo(channelPageInfoBean); //对材料进行设置
                    }
                } else {
                    mFragment.restorePageAnswerInfo(channelPageInfoBean); //恢复作答页数据
                }

            } else {
                mIsNeedAskNewestData = true;
            }
        }
    }


    /**
     * 处理材料的高度
     */
    private void doMaterialTaskHeight(SynAttachMaterialBean t) {
        float mScaleSize = StudentClassRoomConfig.getInstance().getMaterialScareSize();
        int scrollHeight = (int) (t.getSh() * mScaleSize);
        if (TextUtils.equals(mTaskId, t.getTaskId())) {
            if (mMaterialTaskView != null) {
                //收到老师发送的状态和进度
                int code = t.getCode();
                HLog.d(TAG, "接收材料的开关信息 code: " + code + " 是否是打开状态=" + t.isIo() + " height: " + scrollHeight + "  老师的高度: " + t.getSh() + " mScaleSize : " + mScaleSize);
                switch (code) {
                    case 1://展示状态
                    case 3: //收缩，关闭状态
                        if (mMaterialTaskBtn.isChecked() != t.isIo()) {
                            mMaterialTaskBtn.setChecked(t.isIo());
                            mMaterialTaskView.openOrCloseMaterialTask(t.isIo(), scrollHeight, 1);
                        }
                        break;
                    case 2: //进度  手动拖动的
                        mMaterialTaskBtn.setChecked(true);
                        mMaterialTaskView.setScrollHeight(scrollHeight);
                        break;
                }

                OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
                if (viewHolder != null) {
                    //设置工具状态
                    viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
                }
            }
        }
    }

    /**
     * 修改快写状态
     * 1显示头部 0、2隐藏头部
     */
    private void changedQuickWriteStatus(int type) {
        HLog.d("SynStuPdfActivity", "接收到老师快写状态变化: " + type);
        if (type == 1) {
            synHeadBar.setVisibility(View.VISIBLE);
        } else if (type == 0 || type == 2) {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 刷新问题和答案的数量
     */

    private void setQuestionAnswerNum(String questAnswerNum) {
        StuScreenNumHelper.getInstance().doChangedScreenNum(questAnswerNum);
    }

    /**
     * 是否已添加材料面板
     */

    public boolean hasMaterial() {
        return mMaterialTaskView != null;
    }

    /**
     * Type 8 fits its image to width when the material opens; no other type reacts.
     */
    public void onMaterialOpened() {
        if (mSynchronousType == 9) {
            // 该类型在此不做处理
        } else if (mSynchronousType == 8) {
            ((SynStuImageFragment) mFragment).firstFitImageToWidth();
        }
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return mFlSynContent;
    }

    @Override
    public ViewGroup getHandWritingToolContainer() {
        return synHeadBar.getToolContainer();
    }

    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    /**
     * Passes true with the material's gesture layout and views so the fragment can link them to
     * its toggle.
     */
    public void materialBindingToToggleView(GestureFrameLayout gestureFrameLayout, List<SyncHandWritingView> handWritingViewList) {
        if (mFragment != null) {
            mFragment.bindingToToggleView(true, gestureFrameLayout, (List) handWritingViewList);
        }
    }

    /**
     * 设置学生信息
     */
    public void setStudentInfo(int stuId, String stuName, String stuAccountId, boolean isFromSimple, int finalScore) {
        mStuId = stuId;
        mStuName = stuName;  //设置学生的姓名
        showStudentName(stuName);
        HLog.d(TAG, "initStuAnswer: 显示打分吗=" + isFromSimple);
        if (isFromSimple) {
            mScoreViewGroup.setScoreViewSelected(finalScore);
            mScoreViewGroup.showScoreAnimator();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks once per pending flag, with 0 as the last StuAskNewestDataBean argument, then
        // clears the flag so later resumes do not repeat it.
        if (mIsNeedAskNewestData) {
            Log.d(TAG, "onResume: 问老师要最新的数据");
            SynChannelManager.getInstance().studentAskNewestData(new StuAskNewestDataBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), 0));
            mIsNeedAskNewestData = false;
        }
        // Type 7 live statistics are shown on every resume and cleared on every pause.
        if (mSynchronousType == 7) {//显示实时统计
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 2, mTaskId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSynchronousType == 7) {//关闭实时统计
            OnQuickChoiceEventHelper.getInstance().doClearStatistic();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 触发签到时将本地保存的测试坐标信息删除
     */
    private void finishActivity() {
        XHSPUtil.put("test_choice", "");
        StudentClassRoomConfig.getInstance().clearSynConfig();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the remembered last stroke before the base activity is created.
        RestoreStrokesManager.getInstance().resetLastMa();
        super.onCreate(savedInstanceState);
    }

    /**
     * Skips teardown entirely after a new-task handoff. Otherwise it exits sync, clears stored and
     * shared state, stops live chat, and removes the hands-up, leave and barrage hooks. destroy_2
     * and the sync-status reset run only when the base class's isReload is false.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        HLog.d(TAG, "  onMyDestory: this" + this + "isSynDes:" + isSynDes);
        // 判断是新启动的同步
        if (isSynDes) {
            return;
        }
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);
        XHSPUtil.put("test_choice", "");
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        if (!isReload) {
            destroy_2();
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        }
        StudentClassRoomConfig.getInstance().clearSynConfig();
        LiveManager.getInstance().clear();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        if (mLlSynContent != null) {
            mLlSynContent.removeCallbacks(this::setArea);
        }
        LeaveHandManager.getInstance().clearStu();
        BarrageManager.getInstance().remove();
        HLog.d("SynStuActivity", "学生推出syn 同步 清除");
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);
    }

    /**
     * 显示材料
     */
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        HLog.d(TAG, "showMaterialInfo: " + (materialInfoEntity == null));
        try {
            mMaterialType = materialInfoEntity.getType();
            if (mHandWritingToolView != null) {
                mHandWritingToolView.setScratchPaperBtnVisibility(mMaterialType == 2);
            }
            //如果为null则新增材料面板
            if (mMaterialTaskView == null) {
                mMaterialTaskBtn = new StudentMaterialTaskButton(this);
                mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.leftMargin = Utils.getDimension(R.dimen.dp_20);
                param.gravity = Gravity.CENTER_VERTICAL;
                mMaterialTaskBtn.setLayoutParams(param);
                synHeadBar.addView(mMaterialTaskBtn);
                mMaterialTaskBtn.setId(R.id.btn_syn_head_relevance);
                if (mIsSimpleApp) {
                    mMaterialTaskBtn.setOnClickListener(SynStuActivity.this);
                }
                // Mode 2 is used on the simple app and 3 otherwise. The sizes passed are the real
                // area from setArea.
                mMaterialTaskView = new MaterialSynTaskView(SynStuActivity.this, mTaskId, materialInfoEntity, mStuRealWidth, mStuRealHeight, mIsSimpleApp ? 2 : 3, new SynScrollImageButton.OnScrollListener() {

                    @Override
                    public void onScrollEnd() {
                        // On the simple app, types 9 and 8 stop their fragment's scrolling state
                        // when a scroll ends and send the scale 500 ms later.
                        if (mIsSimpleApp && (mSynchronousType == 9 || mSynchronousType == 8)) {
                            if (mSynchronousType == 9) {
                                ((SynTeaSimpleTopicFragment) mFragment).setScrolling(false);
                            } else if (mSynchronousType == 8) {
                                ((SynTeaImageFragment) mFragment).setScrolling(false);
                            }
                            mHandWritingToolView.postDelayed(() -> {
                                if (mSynchronousType == 9) {
                                    ((SynTeaSimpleTopicFragment) mFragment).sendScale();
                                } else if (mSynchronousType == 8) {
                                    ((SynTeaImageFragment) mFragment).sendScale();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onScroll(int y) {
                        if (mIsSimpleApp) {
                            if (mSynchronousType == 9 || mSynchronousType == 8) {
                                if (mSynchronousType == 9) {
                                    ((SynTeaSimpleTopicFragment) mFragment).setScrolling(true);
                                } else if (mSynchronousType == 8) {
                                    ((SynTeaImageFragment) mFragment).setScrolling(true);
                                }
                            }
                            // Converts the local scroll back to teacher units. For example, y 400
                            // at scale 0.8 sends 500. A non-positive scale is treated as 1 to
                            // avoid dividing by zero.
                            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                            if (scareSize <= 0) {
                                scareSize = 1;
                            }
                            SynAttachMaterialBean bean = new SynAttachMaterialBean(2, mTaskId, mMaterialType, (int) (y / scareSize), mMaterialTaskBtn.isChecked(), true);
                            SynChannelManager.getInstance().sendOpenOrCloseState(2, mIsLock, bean, "");
                        }
                    }
                    @Override
                    public boolean isGeometryEditable() {
                        return false;
                    }
                }, (b, i) -> {
                    mMaterialTaskBtn.setChecked(b);
                    if (mIsSimpleApp && i == 2) {
                        SynAttachMaterialBean bean = new SynAttachMaterialBean(1, mTaskId, mMaterialType, mMaterialTaskView.getScrollHeight(), b, true);
                        SynChannelManager.getInstance().sendOpenOrCloseState(2, mIsLock, bean, "");
                    }
                });
                mHeadTaskLayout.addView(mMaterialTaskView);
                //设置高度
                mMaterialTaskView.resetStemHeight();
                mMaterialTaskView.setScrollHeight(0);
                // With a material panel present, the answer content is pinned to the top instead
                // of centered.
                mLlSynContent.setGravity(Gravity.TOP);
            } else {
                //面板存在则直接赋予数据
                mMaterialTaskView.updateMaterialImageData(materialInfoEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Rapid repeat clicks are still tracked for analytics but otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.btn_syn_last_page) {
            changeStudentAnswer(false);
        } else if (id == R.id.btn_syn_next_page) {
            changeStudentAnswer(true);
        } else if (id == R.id.btn_syn_head_relevance) {
            // Only material types 1 to 3 respond to the head button.
            if (mMaterialType == 1 || mMaterialType == 2 || mMaterialType == 3) {
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 切换学生答案
     */
    private void changeStudentAnswer(boolean isNext) {
        // Sends the direction to the teacher through SynChannelManager.
        if (mSynchronousType == 8 || mSynchronousType == 10 || mSynchronousType == 9) {
            //答案查看器
            SynChannelManager.getInstance().sendSimpleToTeacherChangeStudentAnswer(isNext);
        } else {
            SynChannelManager.getInstance().sendSimpleToTeacherChangeStudentAnswer(isNext);
        }

    }

    /**
     * 显示选择题详情
     */
    public void synChoiceDetail(SynCommonDetailBean.SynStartDetailBean detailBean) {
        if (mFragment != null && mFragment instanceof SynChoiceAnswerFragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (fragment == null && ft != null) {
                fragment = BaseSynChoiceDetailAnswerFragment.newInstance(mTaskId, detailBean.getTopicIndex(), detailBean.getTopicSize(), false);
                ft.add(R.id.syn_detail_ft, fragment, "synChoiceDetail").hide(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 移除选择题详情
     */
    public void synChoiceRemove() {
        if (mFragment != null && mFragment instanceof SynChoiceAnswerFragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (fragment != null && ft != null) {
                ft.remove(fragment).show(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as synChoiceDetail for the completion fragment, using the "synCompletionDetail"
     * tag and passing the blanks of the detail bean.
     */
    public void synCompletionDetail(SynCommonDetailBean.SynStartDetailBean detailBean) {
        if (mFragment instanceof SynCompletionCheckFragment2) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (fragment == null) {
                fragment = BaseSynCompletionDetailFragment.newInstance(mTaskId, detailBean.getTopicIndex(), detailBean.getTopicSize(), false, detailBean.getBlanks());
                ft.add(R.id.syn_detail_ft, fragment, "synCompletionDetail").hide(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);
                LogUtils.e("cb", "w:" + mSynDetailFrameLayout.getWidth() + "h:" + mSynDetailFrameLayout.getHeight());
            }
        }
    }

    /**
     * Removes the completion detail by tag, shows the main fragment again and hides the detail
     * container.
     */
    public void synCompletionDetailRemove() {
        if (mFragment != null && mFragment instanceof SynCompletionCheckFragment2) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (fragment != null) {
                ft.remove(fragment).show(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // 学生端屏蔽返回键
    }

    /**
     * Runs at most once. On the simple app it unhooks the student-list message listener, then
     * closes the keyboard; any failure is printed.
     */
    private void destroy_2() {
        if (isDestroy) {
            return;
        }
        isDestroy = true;
        try {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
            }
            KeyBoardUtils.closeKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 801 hides the toolbar and 802 shows it, both posted to the main thread. It returns
     * false for every type.
     */
    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleHelperForStudentList.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            int messageType = socketMessage.getType();
            switch (messageType) {
                case 801:
                    // 老师开启大屏 名单
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏开启名单 大屏隐藏手写控件");
                        ViewHandler.runOnMain(() -> showHandWritingToolView(false));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 802:
                    // 老师通知大屏 关闭
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏关闭名单 大屏显示手写控件");
                        ViewHandler.runOnMain(() -> showHandWritingToolView(true));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * false uses GONE, so the hidden toolbar takes no space in the head bar.
     */
    private void showHandWritingToolView(boolean visibility) {
        if (mHandWritingToolView != null) {
            mHandWritingToolView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

}
