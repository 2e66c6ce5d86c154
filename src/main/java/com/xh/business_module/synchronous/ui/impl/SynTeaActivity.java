/*
 * Runs the teacher side of a screen-sync session for one task. initView reads the intent, waits
 * until the content area is measured, builds a SynchronousBean sized to it and adds a fragment
 * chosen by synchronousType. Once loadDataDone calls presenter.setSynState(0), setSynStateSuccess
 * broadcasts the bean as message type 102. Only after that does onMsgEvent answer student join and
 * refresh requests and relay handwriting strokes. For single-student types the arrow buttons step
 * through the students who submitted and swap the fragment's answer. Closing goes through
 * setSynState(1), and onDestroy broadcasts type 106 and releases the shared managers.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.BaseSynChannelBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.RecoveryVoiceAnswerBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.VoiceItemBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.business_module.synchronous.ui.ISynchronousPapersView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.business_module.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.business_module.synchronous.ui.impl.tea.SynTeaSimpleTopicFragment;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.MaterialSynTaskView;
import com.xh.common.widget.SynScrollImageButton;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.tea.choice.choice.ui.impl.ChoiceChartAnswerFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 同屏的老师的单题答案
 */
public class SynTeaActivity extends BaseActivity<ISynchronousPapersView, SynTeaPresenter>
        implements ISynchronousPapersView, View.OnClickListener {

    private static final String TAG = "SynTeaActivity";

    private LinearLayout mLlSynContent;
    private HandWritingToolsView mWritingToolsView;
    private LinearLayout mBtnClose;
    private LinearLayout mLlStudentInfo;
    private TextView mTvStudentName;
    private TextView mTvStudentClass;
    private ImageView mStudentListTv;
    private SynchronousSectorView mSynchronousSectorView;
    /**
     * Ids of students that sent connection feedback for this task, with duplicates skipped; the
     * list only feeds the connected count that is logged.
     */
    private List<Integer> studentList = new ArrayList<>();

    private CheckStateImageView mAttachIv;
    /**
     * Set by showMaterialInfo. While it is null, no attachment material is sent to students and
     * the handwriting tools bind only the fragment's view.
     */
    private MaterialInfoEntity mMaterialTask;
    private FrameLayout mHeadTaskLayout;

    private ImageView mBackBeforeIv;
    private ImageView mBackLastIv;

    private String taskId;//任务ID
    private int synchronousType;//同步的类型
    private String classroomId;
    private String stuName;
    private int mStuComId;
    private String stuClass;
    private int choice_topice_type;
    /**
     * Pixel size applied to the content container by initSynchronousBean and handed to the
     * material view. It stays 0 until the container has been measured.
     */
    private int mTeaRealWidth;
    private int mTeaRealHeight;
    /**
     * Passed to fragments 7 to 10 as simple_favoid and stored in the bean.
     */
    private String mFavoId;

    private BaseSynFragment mFragment;//同步Fragment
    private String desktopId;//当前的界面Id
    private int userId;//当前用户Id
    private SynchronousBean synchronousBean; // 需要向下传递的参数bean

    /**
     * Index into mSynStudentList of the student shown. The arrow buttons change it by one, and
     * initIndexView hides whichever arrow would leave the list.
     */
    private int mCurrentPosition = 0;//当前的索引

    /**
     * Filled in initSingleTopic from the ids in the intent and read by the paging code; it stays
     * null unless initSingleTopic ran.
     */
    private ArrayList<StudentAnswerInfo> mSynStudentList;
    private ArrayList<Integer> mSynStudentIds;
    private MaterialSynTaskView mMaterialTaskView;
    private int mStuTotalCount;
    /**
     * Only reaches the type 2 fragment bundle and the bean.
     */
    private boolean mSortByPercent;
    private boolean mIsFromCollect;
    private int mMaterialType;
    /**
     * Open state of the material panel. It is sent with every material state message and set true
     * before showMaterialInfo's first automatic toggle.
     */
    private boolean isMaterialOpen = false;
    /**
     * Handwriting view most recently given to resetHandwritingTool. The material scroll listener
     * saves its geometry and asks it whether geometry is editable.
     */
    private HandWritingView mSynHandWritingView;

    /**
     * Gate for onMsgEvent. It stays false until a start request succeeds, so student requests and
     * stroke events arriving earlier are dropped; onDestroy clears it again.
     */
    private boolean isStartSynSuccess = false;

    /*** 记录最近一次按下时的屏幕坐标 ****/
    public static Point point = new Point();

    /**
     * Stores the raw screen coordinates of each finger-down in the static point, which every
     * instance shares. Moves and ups leave point untouched, and every event is still passed to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) event.getRawX();
            point.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_teacher;
    }

    /**
     * The order matters. Views and listeners must exist before initSynchronousBean reads
     * mLlSynContent, and the presenter needs taskId from getIntentInfo before it is asked for the
     * relation list.
     */
    @Override
    public void initView() {
        findView();
        setImageViewDrawable();
        setListener();
        initSynchronousBean();
        getIntentInfo();
        presenter.setTaskId(taskId);//设置当前的TaskId
        presenter.getCurrentRelation();//获取老师自己的学生列表
        // -1 is getIntentInfo's default when the extra is missing; only a toast is shown and setup
        // continues.
        if (synchronousType == -1) {
            ToastUtils.showShort("需传递SYNCHRONOUS_TYPE值");
        }
        // These types show one student's answer and use paging. Types 4 and 6 always page; 8, 9
        // and 10 page only when is_from_collect is false.
        if (synchronousType == 4 || synchronousType == 6 ||
                (!mIsFromCollect && (synchronousType == 8 ||
                        synchronousType == 9 || synchronousType == 10))) {
            initSingleTopic();
        }

        //草稿纸显示状态变化时同步到讲义或图片页
        mWritingToolsView.registerAddScratchPaperObserver((hasScratch) -> {
            // With a material view present, the scratch state goes to it. Otherwise only an image
            // fragment receives it, and other fragment types ignore the change.
            if (mMaterialTaskView != null) {
                mMaterialTaskView.setScratchVisible(hasScratch);
            } else {
                if (mFragment instanceof SynTeaImageFragment) {
                    ((SynTeaImageFragment) mFragment).setScratchVisible(hasScratch);
                }
            }
        });

        //工具条清空事件订阅，通知已连接的学生端也要清空已回放的画笔
        mWritingToolsView.registerClearStrokesObserver(() -> {
            // A single Ma built with -100 is sent on both stroke actions, so onMsgEvent forwards
            // it over both the answer channel and the material channel. Before the session has
            // started, onMsgEvent drops both.
            Vector vector = new Vector();
            vector.add(new Ma(-100));
            ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", vector);
            ContextMessage.sendMsg("handwriting_callback_data_action", vector);
        });
    }

    /**
     * Must run before every other setup step, since each later step in initView dereferences these
     * fields.
     */
    private void findView() {
        mLlSynContent = (LinearLayout) findViewById(R.id.ll_syn_teacher_content);
        mWritingToolsView = (HandWritingToolsView) findViewById(R.id.synchronous_handwriting_tools_view);
        mSynchronousSectorView = (SynchronousSectorView) findViewById(R.id.synchronous_sector_view);
        mBtnClose = (LinearLayout) findViewById(R.id.btn_close_synchronous_handwriting);

        mLlStudentInfo = generateFindViewById(R.id.ll_syn_single_student_info);
        mTvStudentName = generateFindViewById(R.id.tv_syn_single_student_name);
        mTvStudentClass = generateFindViewById(R.id.tv_syn_single_student_class);
        mStudentListTv = generateFindViewById(R.id.syn_check_student_list_tv);
        mAttachIv = generateFindViewById(R.id.btn_syn_head_relevance);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);

        mBackBeforeIv = generateFindViewById(R.id.back_before_iv);
        mBackLastIv = generateFindViewById(R.id.back_last_iv);
    }

    private void setImageViewDrawable() {
        mBtnClose.setBackground(
                OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_background_end_synchronous));
        mStudentListTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name));
        mBackBeforeIv.setImageDrawable(
                OneDrawableUnits.getInstance().createDrawable(R.drawable.common_left_button_icon));
        mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_right_button_icon));
    }

    /**
     * All five clickable views share onClick, which dispatches on the view id after dropping
     * too-quick repeat clicks.
     */
    private void setListener() {
        mStudentListTv.setOnClickListener(this);
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);
        mAttachIv.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    /**
     * Defaults when extras are missing: type -1, student id 0, choice type 0, student count 1,
     * both flags false. desktopId, userId and classroomId come from shared config rather than the
     * intent.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        synchronousType = intent.getIntExtra("synchronousType", -1);
        taskId = intent.getStringExtra("taskId");
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        userId = XHSPUtil.getInt("teacher_userId");
        classroomId = XHSPUtil.getString("classroomId");
        stuName = intent.getStringExtra("student_name");
        stuClass = intent.getStringExtra("student_class_name");
        mStuComId = intent.getIntExtra("student_id", 0);
        choice_topice_type = intent.getIntExtra("choice_topice_type", 0);
        mStuTotalCount = intent.getIntExtra("student_count", 1);
        mSortByPercent = intent.getBooleanExtra("sortByPercent", false);
        mIsFromCollect = intent.getBooleanExtra("is_from_collect", false);
        mFavoId = intent.getStringExtra("simple_favoid");

        // Stays null when the extra is absent and is handed as is to presenter.getFinishStuList.
        mSynStudentIds = intent.getIntegerArrayListExtra("synStudentList");
    }

    /**
     * Shows the intent's student name right away. Then an AbstractRxAsyncTask loads the
     * finished-student list and finds the current index in call, and onResult sets the arrow
     * buttons from that index.
     */
    private void initSingleTopic() {
        showStudentName(stuName, stuClass);

        //初始化学生列表索引，主要是底部的翻页
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                getFinishStuListInfo();
                initCurrentPosition();//初始化当前的下标
                return "";
            }

            @Override
            protected void onResult(String s) {
                // If the current student is not in the list, mCurrentPosition keeps its value (0
                // at first), so the arrows are set as if the first student were shown.
                initIndexView(mCurrentPosition);

            }
        }.execute();
    }

    /**
     * @description 初始化显示Fragment
     */
    private void initLayout() {
        // A transaction is begun even when no case matches, but it is committed only when
        // mFragment was set.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Cases 2 and 4 both use SynChoiceAnswerFragment, with type_tea_all_or_single_answer 1 and
        // 2 respectively. Cases 7 and 8 share the image fragment, and 9 and 10 share the
        // simple-topic fragment, differing in simpleIsHandwriting. Any other type, including -1,
        // adds no fragment.
        switch (synchronousType) {
            case 2:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId", taskId);
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count", mStuTotalCount);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("sortByPercent", mSortByPercent);
                // initSynchronousBean builds the bean just before calling this method, so the area
                // here is the size applied to the container.
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 3:
                mFragment = new ChoiceChartAnswerFragment();
                bundle.putString("taskId", taskId);
                bundle.putInt("choice_topice_type", choice_topice_type);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                mFragment.setArguments(bundle);
                break;
            case 4:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("student_name", stuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", taskId);
                bundle.putInt("type_tea_all_or_single_answer", 2);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment();
                bundle.putString("taskId", taskId);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 6:
                // Cases 3, 6 and 10 put no syn_area_width or syn_area_height into their bundles.
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putString("student_name", stuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", taskId);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                mFragment.setArguments(bundle);
                break;
            case 7:
            case 8:
                mFragment = new SynTeaImageFragment();
                bundle.putString("taskId", taskId);
                bundle.putInt("synchronousType", synchronousType);
                bundle.putInt("student_id", mStuComId);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", desktopId);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());

                mFragment.setArguments(bundle);
                break;
            case 9:
                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", taskId);
                bundle.putString("desktopId", desktopId);
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());

                mFragment.setArguments(bundle);
                break;
            case 10:
                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", taskId);
                bundle.putString("desktopId", desktopId);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                mFragment.setArguments(bundle);
                break;
        }
        if (mFragment != null) {
            fragmentTransaction.add(R.id.fl_synchronous_activity, mFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Needs the measured size of mLlSynContent. While either dimension is 0, it reposts itself
     * every 100 ms and returns, so the bean and the fragment appear only after layout has
     * happened.
     */
    private void initSynchronousBean() {
        int originWidth = mLlSynContent.getWidth(), originHeight = mLlSynContent.getHeight();
        if (originWidth == 0 || originHeight == 0) {
            mLlSynContent.postDelayed(this::initSynchronousBean, 100);
            return;
        }

        // Adaptation ratio from TextViewAdaptationUtil. A ratio of 1.0 keeps the fixed size in raw
        // pixels; any other value converts it through dpSpToPxForcePrecision.
        float scareSize = TextViewAdaptationUtil.getAdaptationRadio();

        // Types 2, 4, 5, 6 and 10 get a fixed 1024 by 714 area. For example, with ratio 1.0 the
        // container becomes exactly 1024 x 714 px whatever its measured size. All other types keep
        // the measured width and height.
        if (synchronousType == 10 || synchronousType == 2
                || synchronousType == 5 || synchronousType == 4
                || synchronousType == 6) {
            if (scareSize == 1.0) {
                mTeaRealWidth = 1024;
                mTeaRealHeight = 714;
            } else {
                mTeaRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024);
                mTeaRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(714);
            }
        } else {
            mTeaRealWidth = originWidth;
            mTeaRealHeight = originHeight;
        }

        ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        Log.d("yjj", "老师原来高=" + originHeight + " 原来宽=" + originWidth);
        Log.d("yjj", "老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mLlSynContent.setLayoutParams(layoutParams);

        // The shared ClassRoomConfig scale is forced to 1.0 after the real ratio was read. The
        // real ratio reaches students in the bean through setTeaScaleSize.
        ClassRoomConfig.getInstance().setScareSize(1.0f);

        // Because the bean is built here, it exists only after measurement. setSynStateSuccess,
        // changeStuData and initLayout all dereference it.
        synchronousBean = new SynchronousBean(synchronousType, taskId, desktopId, userId,
                mStuComId, stuName, choice_topice_type, classroomId, mStuTotalCount, mIsFromCollect,
                mFavoId, mSortByPercent);
        synchronousBean.setTeaAreaWidth(mTeaRealWidth);
        synchronousBean.setTeaAreaHeight(mTeaRealHeight);
        synchronousBean.setTeaScaleSize(scareSize);

        initLayout();
    }

    public void showStudentName(String name, String studentClassName) {
        mLlStudentInfo.setVisibility(View.VISIBLE);
        mTvStudentName.setText(name);
        mTvStudentClass.setText(studentClassName);
    }

    /**
     * The student info is requested for this type first; then the finished list is built from
     * mSynStudentIds and replaces mSynStudentList.
     */
    private void getFinishStuListInfo() {
        presenter.getStudentInfoList(synchronousType);//获取所有投屏的学生列表
        mSynStudentList = presenter.getFinishStuList(mSynStudentIds);// 获取已经提交答案的学生列表
    }

    /**
     * 初始化当前item的位置
     */
    private void initCurrentPosition() {
        // Linear search on user id where the first match wins. With no match, mCurrentPosition is
        // left unchanged.
        for (int i = 0; i < mSynStudentList.size(); i++) {
            if (mSynStudentList.get(i).getStuUserId() == mStuComId) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    /**
     * @param position 当前的索引位置
     */
    private void initIndexView(int position) {
        // A null list is replaced by an empty one, so both arrows are hidden.
        if (mSynStudentList == null) {
            mSynStudentList = new ArrayList<>();
        }
        Log.d(TAG, " 当前的位置 position：" + position + " 总页数： " + mSynStudentList.size());
        // Example with 3 students: position 0 hides previous and shows next, 1 shows both, and 2
        // shows previous and hides next. With a single student, position 0 hides both. The empty
        // branch changes visibility but not clickability.
        if (mSynStudentList.size() == 0) {
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            if (mSynStudentList.size() == 1) {
                mBackLastIv.setVisibility(View.INVISIBLE);
                mBackLastIv.setClickable(false);
            } else {
                mBackLastIv.setVisibility(View.VISIBLE);
                mBackLastIv.setClickable(true);
            }
        } else if (position == mSynStudentList.size() - 1) {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    @Override
    public SynTeaPresenter initPresenter() {
        return new SynTeaPresenter();
    }

    /**
     * synType 1, the value stopSyn and the disconnect handler request, finishes the activity. Any
     * other value broadcasts the bean to all students as type 102 and opens the onMsgEvent gate.
     * The live room id is added first when class broadcast is on.
     */
    @Override
    public void setSynStateSuccess(int synType) {
        hideProgress();
        if (1 == synType) {
            finishSyn();
        } else {
            SocketMessage socketMessage = new SocketMessage();
            if (ClassRoomConfig.getInstance().getClassRoomBroadCastStatus()) {
                synchronousBean.setRoomId(LiveManager.getInstance().getRoomId());
            }
            socketMessage.setDataBean(synchronousBean);
            socketMessage.setMessageType(102);
            socketMessage.setMessageCreateByWwz();
            Log.d(TAG, "发送的消息：" + socketMessage);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            isStartSynSuccess = true;
        }
    }

    private void finishSyn() {
        finish();
    }

    /**
     * Puts the server message and code into HTML-styled text and offers showSubmitDialog to retry
     * the same state.
     */
    @Override
    public void showFailedDialog(int synState, String taskId, int code, String message) {
        hideProgress();
        String msg = String.format(Locale.getDefault(),
                "<font color='#333333' font-size='24px'>设置状态失败！ msg: %s code = %d</font> ",
                message, code);
        showSubmitDialog(msg, "重试", "取消", synState, taskId);
    }

    /**
     * buttonContent2 labels the first button and buttonContent1 the second. Retry resends the same
     * state. Cancel finishes only when the failed request was state 0, the one startSyn sends, so
     * a failed close leaves the session running.
     */
    public void showSubmitDialog(String msgContent, String buttonContent1, String buttonContent2,
                                 final int synState, final String taskId) {
        CommonDialogHelper.getInstance()
                .setFirstButtonText(buttonContent2)
                .setSecButtonText(buttonContent1)
                .setTitle("")
                .setMsgContent(msgContent)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (synState == 0)
                            finishSyn();
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setSynState(synState, taskId);
                    }
                })
                .show();
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        try {
            if (!isStartSynSuccess) return;
            switch (action) {
                //学生链接成功消息
                case "action_socket_student_syn_feedback_to_teacher":
                    SynStuFeedbackToTeaBean synfeedBack = (SynStuFeedbackToTeaBean) object;
                    // Feedback for another task is ignored for sending, though the connected count
                    // is still logged.
                    if (taskId.equals(synfeedBack.getTaskId())) {
                        int stuId = synfeedBack.getStuId();
                        if (!studentList.contains(stuId)) {
                            studentList.add(stuId);
                        }

                        //辅助资料
                        sendAttachMaterialInfo(stuId);

                        // Page answers go out 500 ms after the material info, while the material
                        // and voice messages go out at once.
                        mSynchronousSectorView.postDelayed(() -> {
                            mFragment.sendPageAnswerInfo(stuId);
                        }, 500);

                        //音答
                        sendVoiceAnswerInfo(stuId);
                    }
                    Log.d(TAG, "学生链接成功的数量 ： " + studentList.size() + "  班级的总人数: " + presenter.getTotalStudentCount());
                    break;

                // Handled like the connection feedback, but without the delay, the connected list
                // or the voice records.
                case "action_socket_stu_ask_newest_data"://学生请求最新的数据
                    BaseSynChannelBean baseSynChannelBean = (BaseSynChannelBean) object;
                    if (taskId.equals(baseSynChannelBean.getTaskId())) {
                        int stuId = baseSynChannelBean.getStuId();

                        //辅助资料
                        sendAttachMaterialInfo(stuId);
                        //画笔和答题信息
                        mFragment.sendPageAnswerInfo(stuId);
                    }
                    break;

                //中途加入重新单独发送同屏开播消息
                case "action_socket_stu_get_sync_task_action":
                    // A student joining late gets the bean with recovery mode on, sent only to
                    // that student. The flag stays set on the shared bean, so later sends of it
                    // carry it too.
                    ClassRoomTaskSyncRecovery synRecover = (ClassRoomTaskSyncRecovery) object;
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(synRecover.getClassRoomId())) {
                        synchronousBean.setRecoveryMode(true);
                        SocketMessage socketMessage = new SocketMessage();
                        socketMessage.setDataBean(synchronousBean);
                        socketMessage.setMessageType(102);
                        socketMessage.setMessageCreateByWwz();
                        Log.d(TAG, "发送的消息给单个学生：" + socketMessage + "学生id ： " + synRecover.getStudentId());
                        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, synRecover.getStudentId());
                    }
                    break;

                // Stroke lists from the handwriting views are wrapped with the task id and sent
                // live. The material variant differs only by the third constructor argument, true.
                case "handwriting_callback_data_action":
                    //同屏答案
                    ChannelStokesBean stokesBean = new ChannelStokesBean(taskId, (List<Ma>) object);
                    SynChannelManager.getInstance().sendRealTimeAction(stokesBean);
                    break;

                case "handwriting_callback_data_action_syn_material":
                    //同屏材料页
                    ChannelStokesBean stokesBean1 = new ChannelStokesBean(taskId, (List<Ma>) object, true);
                    SynChannelManager.getInstance().sendRealTimeAction(stokesBean1);
                    break;
                 /*** 异常断开连接 ****/
               case "agora_dis_connect_action":
                 presenter.setSynState(1, taskId);
                 break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新音答记录的View
     * @param stuId
     */
    private void sendVoiceAnswerInfo(int stuId) {
        // Nothing is sent unless the voice-answer view is set up and the manager holds a non-empty
        // record list for the student. In that case the list and the student's current status go
        // only to that student as message type 500.
        RecoveryVoiceAnswerBean recoveryVoiceBean = YinDaManager.getInstance().recovery(stuId);
        if (!YinDaManager.getInstance().isYinDaViewInited() || recoveryVoiceBean == null) {
            return;
        }

        List<VoiceItemBean> recoveryVoiceList = recoveryVoiceBean.getVoiceInfoList();
        if (Utils.isListEmpty(recoveryVoiceList)) {
            return;
        }

        RecoveryVoiceAnswerBean sendingBean = new RecoveryVoiceAnswerBean();
        sendingBean.setStatus(YinDaManager.getInstance().getStuStatus(stuId));
        sendingBean.setStuId(stuId);
        sendingBean.setVoiceInfoList(recoveryVoiceList);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(sendingBean);
        socketMessage.setMessageType(500);
        socketMessage.setMessageCreateZtag();

        Log.d(TAG, "音答发送给学生: " + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);
    }

    //辅助资料
    private void sendAttachMaterialInfo(int stuId) {
        // Skipped when no material is shown or its type is 4. Otherwise the student gets a bean
        // whose first argument is 3 (onScroll uses 2 and the open listener 1), with the current
        // scroll height and open flag, as message 117. For types 1, 2 and 3 the view also resends
        // its local content.
        if (mMaterialTask != null && mMaterialType != 4) {
            SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(3, taskId,
                    mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(synAttachMaterialBean);
            socketMessage.setMessageType(117);
            socketMessage.setMessageCreateByWwz();
            Log.d("123", "发送材料的开关状态 ： " + isMaterialOpen);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);

            /*** 发送手写内容 ****/
            if (mMaterialType == 1 || mMaterialType == 3 || mMaterialType == 2) {
                mMaterialTaskView.sendLocalAllInfo(taskId, stuId);
            }
        }
    }

    /**
     * Losing the network finishes the activity directly, without a close request to the presenter.
     */
    @Override
    protected void netWorkChange(boolean netWorkConnected, int type) {
        //没有网络
        if(!netWorkConnected){
            finishSyn();
        }
    }

    /**
     * Stops geometry fitting on every page handwriting view before pausing; null lists and null
     * entries are skipped.
     */
    @Override
    protected void onPause() {
        if (mWritingToolsView != null) {
            List<HandWritingView> handWritingViewList = mWritingToolsView.getHandWritingViewList();
            if (handWritingViewList != null) {
                for (HandWritingView pageHandwritingView : handWritingViewList) {
                    if (pageHandwritingView != null) {
                        //离开时不再执行曲线拟合
                        pageHandwritingView.cancelGeometryView();
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Runs whether or not a start ever succeeded, so message 106 carrying the task id is broadcast
     * on every destroy. The gate is closed before that broadcast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        YinDaManager.getInstance().removeTimer();
        isStartSynSuccess = false;
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(taskId)
                .setMessageType(106)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

        LiveManager.getInstance().clear();

        StartServiceHelper.getInstance().stopKeepSyncIntentService();
    }

    /**
     * Writes the current student and task into the shared bean and broadcasts it as message 112;
     * the fragment itself is not touched here.
     */
    public void changeStuData() {
        synchronousBean.setStuId(mStuComId);
        synchronousBean.setStuName(stuName);
        synchronousBean.setTaskId(taskId);
        SocketMessage stuChange = new SocketMessage();
        stuChange.setDataBean(synchronousBean);
        stuChange.setMessageType(112);
        stuChange.setMessageCreateByWwz();
        Log.d(TAG, "单批切换发送的消息：" + stuChange);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(stuChange);
    }

    /**
     * Starting the session waits for this call. The setSynState(0) sent here is the same request
     * the retry button repeats after a failed start.
     */
    public void loadDataDone() {
        startSyn();
    }

    /**
     * 开始同屏
     */
    public void startSyn() {
        presenter.setSynState(0, taskId);
    }

    /**
     * Takes effect at most once: after mMaterialTaskView exists, later calls return at once. Type
     * 4 hides the icon and creates no view, so it can be called again. Types 1, 2 and 3 pick
     * matching open and close icons, and any other type keeps the word-task icons.
     */
    public void showMaterialInfo(final MaterialInfoEntity materialInfo) {
        if (mMaterialTaskView != null) return;
        mMaterialTask = materialInfo;
        mAttachIv.setVisibility(View.VISIBLE);

        mMaterialType = materialInfo.getType();
        int openResId = R.drawable.material_word_task_open;
        int closeResId = R.drawable.material_word_task_close;
        switch (mMaterialType) {
            case 1:
                openResId = R.drawable.material_word_task_open;
                closeResId = R.drawable.material_word_task_close;
                break;
            case 2:
                openResId = R.drawable.material_image_task_open;
                closeResId = R.drawable.material_image_task_close;
                break;
            case 3:
                openResId = R.drawable.material_blank_task_open;
                closeResId = R.drawable.material_blank_task_close;
                break;
            case 4:
                mAttachIv.setVisibility(View.GONE);
                return;
        }
        mAttachIv.setImageRes(openResId, closeResId);
        mAttachIv.setChecked(false);

        // The scroll listener sends kind 2 with the new height, then saves the registered
        // handwriting view's geometry. Geometry counts as editable while no view is registered.
        // The open listener records the new state, updates the icon and sends kind 1.
        mMaterialTaskView = new MaterialSynTaskView(this, taskId, mMaterialTask, mTeaRealWidth,
                mTeaRealHeight, new SynScrollImageButton.OnScrollListener() {

            @Override
            public void onScroll(int scrollHeight) {
                //同步讲义部分的滚动事件和打开关闭事件
                SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(2, taskId,
                        mMaterialType, scrollHeight, isMaterialOpen);
                SynChannelManager.getInstance().sendOpenOrCloseState(synAttachMaterialBean);

                //滚动时保存几何图形
                if (mSynHandWritingView == null)
                    return;
                mSynHandWritingView.saveGeometryView();
            }

            @Override
            public boolean isGeometryEditable() {
                if (mSynHandWritingView == null) {
                    return true;
                }
                return mSynHandWritingView.isGeometryEditable();
            }
        }, isOpen -> {
            isMaterialOpen = isOpen;
            mAttachIv.setChecked(isMaterialOpen);
            SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(1, taskId,
                    mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen);
            SynChannelManager.getInstance().sendOpenOrCloseState(synAttachMaterialBean);

        });
        /** 讲义翻页时重置手写工具条 */
        mMaterialTaskView.setOnViewPagerObserver((position, hasScratch, scratchVisivle) -> {
            // Paging the material rebinds the tools to the last registered view without clearing
            // it, passing that page's scratch flags.
            resetHandwritingTool(mSynHandWritingView, false, hasScratch, scratchVisivle);
        });

        mHeadTaskLayout.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();

        // The flag is set true at once, so material messages sent before the delayed toggle 100 ms
        // later already report the panel as open.
        if(mMaterialTask != null && mMaterialType != 4 && mMaterialTaskView != null) {
            isMaterialOpen = true;
            mMaterialTaskView.postDelayed(() -> {
                mMaterialTaskView.openOrCloseMaterialTask();
            }, 100);
        }
    }

    /**
     * Re-enables drawing on the view and passes no scratch flags of its own.
     */
    public void resetHandwritingTool(HandWritingView handWritingtwo, boolean isClear) {
        handWritingtwo.setCanDraw(true);
        resetHandwritingTool(handWritingtwo, isClear, false, false);
    }

    /**
     * Remembers the view for the material listeners and rebuilds the tool bar. With material
     * shown, the tools drive the material page's view first and then the given view, and scratch
     * flags are ORed with the page's own. For example, hasScratch false on a page with scratch
     * paper still gives tool type 1. Without scratch the tool type is -1.
     */
    public void resetHandwritingTool(HandWritingView handWritingtwo, boolean isClear,
                                     boolean hasScratch, boolean isScratchVisible) {
        mSynHandWritingView = handWritingtwo;
        mWritingToolsView.resetUI();
        if (mMaterialTask != null && mMaterialType != 4) {
            List<HandWritingView> views = new ArrayList<>();

            HandWritingView handWritingOne = mMaterialTaskView.getCurrentHandWritingView();
            if (handWritingOne != null) {
                handWritingOne.setCanDraw(true);
                views.add(handWritingOne);
            }

            hasScratch = hasScratch || mMaterialTaskView.currentItemHasScratch();
            isScratchVisible = isScratchVisible || mMaterialTaskView.currentItemScratchVisible();

            views.add(handWritingtwo);
            mWritingToolsView.setHandWritingViews(views);
        } else {
            mWritingToolsView.setHandWritingView(handWritingtwo);
        }

        if (isClear) {
            handWritingtwo.clear();
        }

        mWritingToolsView.setToolType(hasScratch ? 1 : -1, isScratchVisible);
    }

    /**
     * Too-quick clicks are dropped before the id is checked. Arrow clicks move the index by one
     * and refresh the arrows before changing the answer; initIndexView hides the arrow at either
     * end, and changeStu catches an index outside the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (id == R.id.btn_close_synchronous_handwriting) {
            stopSyn();
        } else if (id == R.id.back_before_iv) {
            mCurrentPosition -= 1;
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        } else if (id == R.id.back_last_iv) {
            mCurrentPosition += 1;
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        } else if (id == R.id.btn_syn_head_relevance) {
            // Only material types 1, 2 and 3 toggle the panel from the icon.
            if (mMaterialType == 1 || mMaterialType == 2
                    || mMaterialType == 3) {
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }
    }

    /**
     * 停止同屏
     */
    public void stopSyn() {
        // Confirming requests state 1, and cancelling does nothing. With the back key disabled,
        // this dialog is the close path on screen.
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("")
                .setMsgContent("确定要关闭同屏吗?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setSynState(1, taskId);
                    }
                })
                .show();
    }

    /**
     * Maps the session type to a fragment call: 4 to 1, 6 to 2, 8 to 3, and 9 or 10 to 4. Other
     * types keep 0, which no case in changeStuAnswer handles, so only the name and id change.
     * Drawing on the current material page is turned off first.
     */
    private void changeStu(int position) {
        int type = 0;
        switch (synchronousType) {
            case 4:
                type = 1;
                break;
            case 6:
                type = 2;
                break;
            case 8:
                type = 3;
                break;
            case 9:
            case 10:
                type = 4;
                break;
        }
        try {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.getCurrentHandWritingView().setCanDraw(false);
            }
            changeStuAnswer(mSynStudentList.get(position), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param info 换成学生的答案数据
     * @param type 1选择题单个学生，2填空题单个学生，3图片题，4简单题
     */
    private void changeStuAnswer(StudentAnswerInfo info, int type) {
        // Choosing the same student, or having no network, changes nothing. Each cast expects the
        // fragment that initLayout added; for example, type 3 needs the SynTeaImageFragment that
        // types 7 and 8 create.
        if (mStuComId == info.getStuUserId()) {
            return;
        }
        if (getHasNoNetWorkStatus())
            return;

        stuName = info.getStuName();
        mStuComId = (int) info.getStuUserId();
        showStudentName(stuName, stuClass);

        /*** 切换答案时，第一条不能计算与上一条的间距 ****/
        RestoreStrokesManager.getInstance().resetLastMa();
        switch (type) {
            case 1:
                ((SynChoiceAnswerFragment) mFragment).getSingleStuAnswer(mStuComId);
                break;
            case 2:
                ((SynCompletionSingleStuCheckFragment) mFragment).teaGetSingleStuAnswer(mStuComId);
                break;
            case 3:
                ((SynTeaImageFragment) mFragment).getSynStuAnswer(mStuComId, false);
                break;
            case 4:
                ((SynTeaSimpleTopicFragment) mFragment).getSynStuAnswer(mStuComId, false);
                break;
        }
    }

    /**
     * Back presses are swallowed. The session ends only through the close button, a network loss
     * or the disconnect action.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
