/*
 * Hosts a student's answer sheet for one task and acts as the view that
 * SimpleStudentAnswerPresenter drives. The launcher methods pack the task id, task type, watched
 * student id and sort/filter flags into an Intent, which initView hands to the presenter. The
 * presenter then calls back to show or hide header buttons, install the answer fragment and attach
 * a material-task panel, which is created the first time it is needed. Header clicks go through
 * onClick, which filters quick repeat clicks and missing network before delegating to the
 * presenter or the current fragment. Submission runs through a confirmation dialog, the countdown,
 * a forced hand-in broadcast and a self-comment dialog, and getScreenAnswerShots guards it against
 * re-entry.
 */
package com.xh.simple.stu.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleStudentAnswerPresenter;
import com.xh.simple.stu.ui.ISimpleStudentAnswerView;
import com.xh.simple.stu.weiget.DianZanAnimViewPopup;
import com.xh.simple.stu.weiget.SelfCommentDialog;
import com.xh.simple.stu.weiget.SwitchButton;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Every header button shares onClick. The activity also receives sort-switch changes, write-type
 * changes and fragment callbacks, so the presenter and the fragment talk to each other only
 * through this class.
 */
public class SimpleStudentAnswerActivity extends BaseActivity<ISimpleStudentAnswerView, SimpleStudentAnswerPresenter> implements ISimpleStudentAnswerView, View.OnClickListener
        , ISimpleFragmentInteractionObserver, SwitchButton.OnClickCheckedListener, ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver {


    private static final String TAG = SimpleStudentAnswerActivity.class.getSimpleName();
    private ImageView mBtnClose;
    private StudentMaterialTaskButton mMaterialTaskBtn;
    private TextView mCsbTeaAnswer;
    private CommonShapeButton mCsbMark;
    private CommonShapeButton mCsbInvite;
    private CommonShapeButton mCsbAdjust;
    private CommonShapeButton mCsbSaveAnswer;
    private CommonShapeButton mCsbSubmit;
    private CommonShapeButton mCsbViewLike;
    private ChoiceWriteTypeViewGroup mWriteTypeGroup;
    private SwitchButton mSbChangeSort;
    private View mAnswerSheetHead;
    private View mSimpleTopicCrop;
    private MaterialTaskDetailView mMaterialTaskDetailView;
    private ImageView mBtnCropCancel;
    private ImageView mBtnCropConfirm;
    /**
     * Set by setSimpleFragment and null until the presenter supplies one, so every method that
     * forwards to the fragment checks it first.
     */
    private BaseSimpleFragment mSimpleTopicFragment;
    private ImageView mBtnLastAnswer;
    private ImageView mBtnNextAnswer;
    private FrameLayout mFlHeadFrame;
    /**
     * Holds the most recent submit confirmation dialog so that a forced hand-in, a screenshot
     * submission or the self-comment dialog can dismiss it before continuing.
     */
    private CustomDialog mSubmitAnswerDialog;
    private HandWritingToolView mHandWritingToolsView;
    /**
     * Registered in initView and unregistered in onDestroy; the null check there covers the case
     * where registration never ran.
     */
    private ForceHandInReceiver mForceHandInReceiver;
    /**
     * Updated by setBtnEnable. Together with mRelationOpen it decides whether the screenshot
     * button can be clicked: both must be true.
     */
    private boolean mNoneFloatingView = true;//是否没有悬浮图片
    private FrameLayout mFlAnswerContent;
    private FrameLayout mFrameLayoutContent;
    /**
     * Mirrors whether the related-question material panel is open. It is updated only for related
     * types 2 and 3 in the panel callback, and is first read from the panel's initial open state.
     */
    private boolean mRelationOpen;
    private DianZanAnimViewPopup mDianZanAnimViewPopup;
    private CountdownView mCountdownView;
    /**
     * Re-entry guard for getScreenAnswerShots. It is set on entry and cleared by a delayed task
     * five seconds later, not when the shots finish.
     */
    private boolean mIsSubmitting;
    private TextView mTvClock;
    private ImageView mButtonStore;


    /**
     * Set when the self-comment dialog was requested while the activity was not resumed, so
     * onRestart can show it once the activity is back in front.
     */
    private boolean waitForSubmit;

    /**
     * Starts the activity from a Context. The Fragment overload below builds the same Intent
     * through initIntent.
     */
    public static void launcher(Context context, String taskId, int taskType, boolean simpleTagSort, boolean simpleTagFilter, int stuId) {
        XHActivityUtil.startActivity(context, SimpleStudentAnswerActivity.class, initIntent(taskId, taskType, simpleTagSort, simpleTagFilter, stuId));
    }

    public static void launcher(Fragment fragment, String taskId, int taskType, boolean simpleTagSort, boolean simpleTagFilter, int stuId) {
        XHActivityUtil.startActivity(fragment, SimpleStudentAnswerActivity.class, initIntent(taskId, taskType, simpleTagSort, simpleTagFilter, stuId));
    }

    /**
     * Flags are encoded as ints: a true sort flag becomes 1, a true filter flag becomes 4, and
     * false gives 0 for either. For example, simpleTagSort=true, simpleTagFilter=false and stuId=7
     * give simple_sort_tag=1, simple_filter_type=0 and to_be_watch_stu_id=7, with IsSingle always
     * true.
     */
    private static Intent initIntent(String taskId, int taskType, boolean simpleTagSort, boolean simpleTagFilter, int stuId) {
        Intent aIntent = new Intent();
        aIntent.putExtra("IsSingle", true);
        aIntent.putExtra("taskId", taskId);
        aIntent.putExtra("taskType", taskType);
        aIntent.putExtra("to_be_watch_stu_id", stuId);
        aIntent.putExtra("simple_sort_tag", simpleTagSort ? 1 : 0);
        aIntent.putExtra("simple_filter_type", simpleTagFilter ? 4 : 0);
        return aIntent;
    }

    /**
     * Sets the status bar color as a side effect, then returns false so the base class does not
     * lay out full screen under the status bar.
     */
    @Override
    protected boolean isFullScreenWithStatusBar() {
        mStatusBarHelper.setStatusBarColor(R.color.color_EBECEB);
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_answer_sheet;
    }

    /**
     * Views must be found before listeners and drawables are attached, because both dereference
     * the fields that initFindViewById fills.
     */
    @Override
    public void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        // During class, a one-to-one or automatic class sets canNotBack. That hides the close
        // button and makes onBackPressed ignore back, so the sheet cannot be left.
        canNotBack = UpClassStateHelper.isUpClass() && (studentClassRoomConfig.isFormalToOne() || studentClassRoomConfig.isAutoClass());//上课中且是一对一或自动上课时不能返回
        mBtnClose.setVisibility(canNotBack ? View.GONE : View.VISIBLE);
        if (canNotBack)
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);//初始化时如果是一对一正式课，要同步学生给老师的回复.
        registerReceiver();
        setStatusBarColor();//设置状态栏颜色
        // The listener is attached to the top activity. On show it passes the keyboard height to
        // the material panel as both its keyboard offset and its maximum height; on hide it resets
        // the maximum to 0. Exceptions are swallowed so a layout problem does not crash the
        // callback.
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {//软键盘高度判断
            @Override
            public void keyBoardShow(int height) {
                try {
                    if (null != mMaterialTaskDetailView) {
                        mMaterialTaskDetailView.setShowKeyBoardHeight(height);
                        mMaterialTaskDetailView.setMaxHeight(height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                try {
                    if (null != mMaterialTaskDetailView) {
                        mMaterialTaskDetailView.setMaxHeight(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //获取从前一个页面传递过来的Intent
        SimpleStudentAnswerPresenter aSimpleStudentAnswerPresenter = presenter;
        // Runs after the listeners are in place, so any view callback the presenter triggers while
        // reading the Intent finds working views. prePareSubjectStatus then uses the task id the
        // presenter now holds.
        aSimpleStudentAnswerPresenter.initIntentData(getIntent());
        PrePareToolManager.prePareSubjectStatus(aSimpleStudentAnswerPresenter.getTaskId());
        // The store button is looked up here rather than in initFindViewById;
        // setStoreButtonVisibility reads it later.
        mButtonStore = findViewById(R.id.ivStore);
    }

    /**
     * Priority 200 orders this receiver among receivers of the same ordered broadcast, which
     * matters because ForceHandInReceiver may abort it. RECEIVER_NOT_EXPORTED restricts it to
     * broadcasts from this app.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        intent.setPriority(200);
        registerReceiver(mForceHandInReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Caches every header, crop-bar and content view that later methods use.
     */
    private void initFindViewById() {
        mBtnClose = findViewById(R.id.btn_simple_topic_answer_head_close);
        mAnswerSheetHead = findViewById(R.id.include_simple_topic_answer_head);
        mSimpleTopicCrop = findViewById(R.id.include_simple_topic_crop);
        mMaterialTaskBtn = findViewById(R.id.btn_simple_topic_answer_head_relevance);
        mCsbTeaAnswer = findViewById(R.id.csb_simple_topic_answer_head_tea_answer);
        mCsbMark = findViewById(R.id.csb_simple_topic_answer_head_mark);
        mCsbInvite = findViewById(R.id.csb_simple_topic_answer_head_invite);
        mCsbViewLike = findViewById(R.id.iv_simple_topic_answer_sheet_head_like);
        mSbChangeSort = findViewById(R.id.simple_topic_answer_sheet_head_switch_button);
        mWriteTypeGroup = findViewById(R.id.choice_write_type_view_group_simple);
        mHandWritingToolsView = findViewById(R.id.simple_topic_answer_sheet_head_handwriting_tools_view);
        mCsbSubmit = findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);//提交按钮
        mCountdownView = findViewById(R.id.simple_topic_answer_sheet_head_count_down_view);
        mTvClock = findViewById(R.id.tv_topic_answer_sheet_head_clock);//倒计时时钟图标
        mBtnCropCancel = findViewById(R.id.btn_simple_topic_crop_cancel);
        mBtnCropConfirm = findViewById(R.id.btn_simple_topic_crop_confirm);
        mFlHeadFrame = findViewById(R.id.fl_simple_topic_task_head_frame);//父布局添加材料任务
        mFlAnswerContent = findViewById(R.id.fl_simple_topic_answer_sheet);
        mFrameLayoutContent = findViewById(R.id.image_frame_layout);
        mCsbAdjust = findViewById(R.id.csb_simple_topic_answer_adjust);//调整按钮
        mCsbSaveAnswer = findViewById(R.id.csb_simple_topic_save_answer);//保存按钮
        mBtnLastAnswer = findViewById(R.id.btn_last_simple_topic_answer_sheet);
        mBtnNextAnswer = findViewById(R.id.btn_next_simple_topic_answer_sheet);
        // INVISIBLE, not GONE, keeps the crop bar's layout space. changeCropStateUI later swaps it
        // with the header, which occupies the same area.
        mSimpleTopicCrop.setVisibility(View.INVISIBLE);
    }

    /**
     * All buttons route to this activity's onClick. The write-type group starts in the same input
     * mode that setNewStuAnswerData and setWriteTypeVisibility restore.
     */
    private void initListener() {
        mBtnClose.setOnClickListener(this);
        mMaterialTaskBtn.setOnClickListener(this);
        mCsbSubmit.setOnClickListener(this);
        mBtnCropConfirm.setOnClickListener(this);
        mBtnCropCancel.setOnClickListener(this);
        mCsbTeaAnswer.setOnClickListener(this);
        mCsbMark.setOnClickListener(this);
        mCsbInvite.setOnClickListener(this);
        mCsbViewLike.setOnClickListener(this);
        mWriteTypeGroup.registerChangeWriteTypeObserver(this);
        mSbChangeSort.setOnClickCheckedListener(this);
        mWriteTypeGroup.changeInputMode(false, false);
        mCsbAdjust.setOnClickListener(this);
        mCsbSaveAnswer.setOnClickListener(this);
        mBtnLastAnswer.setOnClickListener(this);
        mBtnNextAnswer.setOnClickListener(this);
        // Screenshot and take-photo requests from the handwriting toolbar are ignored when there
        // is no fragment or the fragment reports its inserted-image limit is reached.
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            if (null != mSimpleTopicFragment && mSimpleTopicFragment.checkInsertImageIsNotFull()) {//如果没有到最大就能截图
                // doCropState returns the new crop state, and that value decides whether the crop
                // bar replaces the header.
                changeCropStateUI(mMaterialTaskDetailView.doCropState());
            }
        }).registerTakePhotoObserver(() -> {
            if (null != mSimpleTopicFragment && mSimpleTopicFragment.checkInsertImageIsNotFull()) {//如果没有到最大就能拍照
                presenter.takePictures();
            }
        });
    }

    /**
     * Replaces the crop and previous/next icons with drawables built through OneDrawableUnits from
     * the business module's resources.
     */
    private void initClickDrawable() {
        mBtnCropCancel.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_wrong_icon));
        mBtnCropConfirm.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_right_icon));
        mBtnLastAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.last_question));
        mBtnNextAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.next_question));
    }

    /**
     * Translucent status must be cleared and system-bar background drawing enabled; otherwise
     * setStatusBarColor has no visible effect.
     */
    public void setStatusBarColor() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //将状态栏颜色与标题栏颜色统一
        window.setStatusBarColor(Utils.getColor(R.color.color_EBECEB));
    }

    @Override
    public SimpleStudentAnswerPresenter initPresenter() {
        return new SimpleStudentAnswerPresenter();
    }

    /**
     * Only the image-cache reload message is handled here; every other key goes to the presenter.
     * The Pair's second value picks the target: true reloads the path in the answer fragment,
     * false reloads it in the material panel.
     */
    @Override
    public void onMsgEvent(String key, Object value) {
        if ("action_reload_image_after_clear_image_cache".equals(key)) {
            Pair<String, Boolean> aPair = (Pair<String, Boolean>) value;
            HLog.d(TAG, "glideCache onRefreshStateChanged: 清除本地的图片缓存，去重新加载...");
            String imagePath = aPair.first;
            boolean isUploadTag = aPair.second;
            if (isUploadTag) {
                if (null != mSimpleTopicFragment) {
                    mSimpleTopicFragment.reloadImageUrl(imagePath);
                }
            } else {
                if (mMaterialTaskDetailView != null) {
                    mMaterialTaskDetailView.reloadImageUrl(imagePath);
                }
            }
        } else {
            presenter.onMsgEvent(key, value);
        }
    }

    @Override//设置材质任务
    public void setMaterialInfo(String dataJson, int materialType, boolean isNewMsg, int relatedType, boolean isExecute) {
        if (null != mMaterialTaskDetailView) {
            mMaterialTaskDetailView.setData(dataJson);
        } else {
            initMaterialTask(dataJson, materialType, isNewMsg, relatedType);
        }

        if (isExecute)
            mMaterialTaskDetailView.postDelayed(() -> {//进入关联题
                try {
                    presenter.openOrCloseMaterialView(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 300);
    }

    @Override
    public void setNewStuAnswerData(String dataJson, int maxSelectAnnexCount, boolean answerIsSubmitted, int workType) {
        if (null != mWriteTypeGroup) mWriteTypeGroup.changeInputMode(false, false);
        if (null != mSimpleTopicFragment)
            mSimpleTopicFragment.setNewStuAnswerData(dataJson, maxSelectAnnexCount, workType, answerIsSubmitted);
    }

    @Override
    public void setSimpleFragment(boolean isFullScreen, BaseSimpleFragment simpleTopicFragment, int mainBgUI, Bundle bundle, boolean submitButtonCanClick) {
        HLog.d(TAG, "setSimpleFragment: 设置fragment isFullScreen=" + isFullScreen);
        mSimpleTopicFragment = simpleTopicFragment;
        if (isFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFrameLayoutContent.setLayoutParams(params);
        }
        if (mainBgUI == 0) {
            mFlAnswerContent.setBackgroundResource(R.drawable.teacher_classroom_mainbg);
        } else if (mainBgUI == 1) {
            mFlAnswerContent.setBackgroundColor(Utils.getColor(R.color.color_FFFFFF));
        }
        // A height of 0 means the header has not been laid out, so its screen position is unknown.
        // The fragment setup then waits for the first global layout and removes the listener so it
        // runs once.
        if (mAnswerSheetHead.getHeight() == 0) {
            mAnswerSheetHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != mAnswerSheetHead) {
                        mAnswerSheetHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        initFragmentArea(bundle);
                    }

                }
            });
        } else {
            initFragmentArea(bundle);
        }
    }

    /**
     * The header's screen position caps the image height: the fragment may use the real screen
     * width, and the real height minus the header's top y. For example, a real height of 1200 with
     * the header top at 40 gives image_max_height 1160.
     */
    private void initFragmentArea(Bundle bundle) {
        if (null != mAnswerSheetHead) {//避免多次点击此处崩溃
            FragmentTransaction aFragmentTransaction = getSupportFragmentManager().beginTransaction();
            int[] position = new int[2];//定义一个长度为2的空数组
            mAnswerSheetHead.getLocationOnScreen(position);//调用获取位置方法
            bundle.putInt("image_max_width", SimpleCommonUtils.getRealWidth());
            bundle.putInt("image_max_height", SimpleCommonUtils.getRealHeight() - position[1]);
            // Arguments are set before replace so the fragment sees the size limits when it is
            // created. commitAllowingStateLoss lets the commit go through even after state has
            // been saved.
            mSimpleTopicFragment.setArguments(bundle);
            aFragmentTransaction.replace(R.id.fl_simple_topic_answer_sheet, mSimpleTopicFragment);
            aFragmentTransaction.commitAllowingStateLoss();
        }
    }

    //初始化材质任务的view
    private void initMaterialTask(String dataJson, int materialType, boolean isNewMsg, int relatedType) {
        mMaterialTaskBtn.setMaterialTaskImage(relatedType, false);
        mMaterialTaskDetailView = new MaterialTaskDetailView(this, dataJson, materialType, isNewMsg, isChecked -> {
            if (relatedType == 2 || relatedType == 3) {//关联题的状态回调
                mRelationOpen = isChecked;
                mHandWritingToolsView.setScreenShotButtonClickEnable(isChecked && mNoneFloatingView);
            }
            mMaterialTaskBtn.setChecked(isChecked);
        });
        mFlHeadFrame.addView(mMaterialTaskDetailView);
        mMaterialTaskDetailView.resetStemHeight();
        mRelationOpen = mMaterialTaskDetailView.isOpenState();
        // The initial gate comes from the panel's own open state, so the screenshot button is
        // correct before the first callback fires.
        mHandWritingToolsView.setScreenShotButtonClickEnable(mRelationOpen && mNoneFloatingView);//关联题界面开着且没有悬浮图片时截图可以点
    }

    @Override
    public void onClick(View v) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_simple_topic_answer_head_close) {//关闭按钮
            // Closing is left to the presenter, which decides whether the activity may finish.
            presenter.checkWhetherCloseActivity();
        } else if (id == R.id.btn_simple_topic_answer_head_relevance) {//关联题按钮
            // Asks the presenter for the opposite of the header button's current checked state;
            // the button updates through the panel callback.
            presenter.openOrCloseMaterialView(!mMaterialTaskBtn.isChecked());
        } else if (id == R.id.csb_simple_topic_answer_head_invite) {//邀请同学按钮
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            presenter.startStudentCorrectActivity();
        } else if (id == R.id.csb_simple_topic_answer_adjust) {//调整按钮
            presenter.changeEditState(true);
        } else if (id == R.id.csb_simple_topic_save_answer) {//保存按钮
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Saving collapses the material panel, stores the answer locally, then asks for
            // confirmation. Only the confirm button makes the fragment prepare its temporary
            // answer bean; cancel does nothing further.
            if (null != mMaterialTaskDetailView)
                mMaterialTaskDetailView.openOrCloseMaterialTask(false);
            saveLocalTempAnswer();
            CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("调整的内容，仅自己可见!")
                    .setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {

                }

                @Override
                public void secButtonClick() {
                    if (null != mSimpleTopicFragment) mSimpleTopicFragment.prepareTempAnswerBean();
                }
            }).show();
        } else if (id == R.id.iv_simple_topic_answer_sheet_head_like) {//点赞按钮
            presenter.confirmOrCancelLike(!mCsbViewLike.isSelected());
        } else if (id == R.id.csb_simple_topic_answer_head_tea_answer) {//老师答案
            presenter.startEditTeaAnswerActivity(false);
        } else if (id == R.id.csb_simple_topic_answer_sheet_head_submit) {//提交按钮
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // An empty answer blocks submission with a toast, so the confirmation dialog never
            // appears.
            if (null != mSimpleTopicFragment && mSimpleTopicFragment.checkAnswerIsEmpty()) {
                ToastUtils.showShort("请完成后提交！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showSubmitAnswerTwiceDialog();
        } else if (id == R.id.btn_simple_topic_crop_cancel) {//退出截图状态
            exitCropState();
        } else if (id == R.id.btn_simple_topic_crop_confirm) {//确认截图并退出截图状态
            // The crop is taken while the panel is still in crop state, and the presenter is
            // passed along to receive the result. Only after that are the header restored and crop
            // state left.
            mMaterialTaskDetailView.doCropImage(presenter);
            changeCropStateUI(false);
            mMaterialTaskDetailView.exitCropState();
        } else if (id == R.id.btn_last_simple_topic_answer_sheet) {//上个答案
            changeStudentAnswer(false);
        } else if (id == R.id.btn_next_simple_topic_answer_sheet) {//下个答案
            changeStudentAnswer(true);
        } else if (id == R.id.csb_simple_topic_answer_head_mark) {//标记按钮
            // Marking works only with the answer-list fragment and not while it is refreshing. The
            // new state is the inverse of the button's selection, and it is applied to the
            // presenter, the list and the button in turn.
            if (mSimpleTopicFragment instanceof SimpleAnswerListFragment) {
                SimpleAnswerListFragment aAnswerListFragment = (SimpleAnswerListFragment) mSimpleTopicFragment;
                if (aAnswerListFragment.swipeIsNotRefreshing()) {
                    boolean newState = !mCsbMark.isSelected();
                    presenter.changeMarkState(newState);
                    aAnswerListFragment.setStudentAnswerDataList(newState);
                    mCsbMark.setSelected(newState);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //关联题展开或者收缩，
    @Override
    public void openOrCloseMaterialTask(boolean isOpen) {
        if (null != mMaterialTaskDetailView)
            mMaterialTaskDetailView.openOrCloseMaterialTask(isOpen);
    }

    @Override
    public void openOrCloseMaterialTask(String audioPictureUrl, int audioTime) {
        if (null != mMaterialTaskDetailView)
            mMaterialTaskDetailView.openAudioMaterialTask(audioPictureUrl, audioTime);//开始播放音频
    }

    /**
     * Header and crop bar trade places; exactly one of them is visible.
     */
    private void changeCropStateUI(boolean openState) {
        mAnswerSheetHead.setVisibility(openState ? View.INVISIBLE : View.VISIBLE);
        mSimpleTopicCrop.setVisibility(openState ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setHandWritingToolVisibility(boolean isVisibility, boolean isScreenShotVisibility, boolean isScreenShotClickEnable) {
        mHandWritingToolsView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        mHandWritingToolsView.resetUI();
        if (isVisibility)
            mHandWritingToolsView.setScreenshotVisibility(isScreenShotVisibility);
        mHandWritingToolsView.setScreenShotButtonClickEnable(isScreenShotClickEnable && mRelationOpen && mNoneFloatingView);//截图可以点击
    }

    @Override
    public void setInviteVisibility(boolean isVisibility) {
        mCsbInvite.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveAnswerVisibility(boolean isVisibility) {
        mCsbSaveAnswer.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdjustVisibility(boolean isVisibility) {
        mCsbAdjust.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitBtnVisibility(boolean isVisibility) {
        mCsbSubmit.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTeaAnswerVisibility(boolean isVisibility) {
        mCsbTeaAnswer.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStoreButtonVisibility(boolean isVisibility) {
        if (isVisibility) UnSynHeadBar.initStoreView(mButtonStore, presenter.getTaskId(),
                presenter.getTaskType(), "",
                getIntent().getStringExtra("taskMemo"));
    }

    @Override
    public void setLastAndNextAnswerBtnVisibility(boolean isVisibility) {
        mBtnLastAnswer.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        mBtnNextAnswer.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    //点赞按钮 是否可见，选中状态，点赞总数
    @Override
    public void setLikeBtnVisibility(boolean isVisibility, boolean isSelected, int likeAmount) {
        mCsbViewLike.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        mCsbViewLike.setSelected(isSelected);
        mCsbViewLike.setText(getString(R.string.like_num, Math.max(likeAmount, 0)));
    }

    @Override
    public void setChangeSortBtnVisibility(boolean isVisibility) {
        mSbChangeSort.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override//标记按钮 显示或隐藏，是否已经标记
    public void setMarkBtnVisibility(boolean isVisibility, boolean isMark) {
        mCsbMark.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        mCsbMark.setSelected(isMark);
    }

    @Override
    public void teacherConfirmOrCancelLike(boolean isCancelLike, boolean nowIsSelect, int likeCount) {
        if (!isCancelLike && nowIsSelect) {
            if (null == mDianZanAnimViewPopup) {
                mDianZanAnimViewPopup = new DianZanAnimViewPopup(this, this::showLikeBtn);
            }
            mDianZanAnimViewPopup.show();
        }
        mCsbViewLike.setText(getString(R.string.like_num, likeCount));
    }

    @Override
    public void onChangeWriteType(boolean isKeyBoard) {
        if (null != mSimpleTopicFragment) {
            mSimpleTopicFragment.changeWriteType(isKeyBoard);
            mHandWritingToolsView.setVisibility(isKeyBoard ? View.INVISIBLE : View.VISIBLE);
            HLog.d(TAG, "onClick: choice_type isKeyboardMode=" + isKeyBoard);
        }
    }

    @Override
    public void showTaskDeleteDialog() {
        FragmentManager aFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        String tag = "tag_remind_delete_task_dialog";
        {
            Fragment fragment = aFragmentManager.findFragmentByTag(tag);
            if (fragment != null)
                aFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment aMessageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        aMessageDialogFragment.setIsSingleButton(true).setOnCancelEnable(false).
                setContentInfo(Utils.getString(R.string.task_has_delete), R.color.color_333333, R.dimen.dp_24).setOnSingleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24).
                setOnSingleClickListener(this::finish);
        aFragmentManager.beginTransaction().add(aMessageDialogFragment, tag).commitAllowingStateLoss();
    }

    private boolean canNotBack;

    @Override
    public void onAttachActivity() {
        if (null != presenter) presenter.fragmentAttachedOnActivity();
    }

    @Override
    protected void onDestroy() {
        if (mCountdownView != null) mCountdownView.stop();
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
        unRegisterReceiver();
        recycleCommonShapeButton();//对自定义点击框回收
        super.onDestroy();
    }

    /**
     * Drops the references to the header buttons. Methods that use these fields afterwards would
     * see null.
     */
    private void recycleCommonShapeButton() {
        mCsbTeaAnswer = null;
        mCsbMark = null;
        mCsbInvite = null;
        mCsbAdjust = null;
        mCsbViewLike = null;
        mCsbSaveAnswer = null;
        mCsbSubmit = null;
    }

    //取消注册广播
    private void unRegisterReceiver() {
        if (null != mForceHandInReceiver) unregisterReceiver(mForceHandInReceiver);
    }

    @Override//方向改变
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //如果当前是横屏
            HLog.d(TAG, "onConfigurationChanged: 横屏");
        } else {
            HLog.d(TAG, "onConfigurationChanged: 竖屏");
        }
    }

    //退出截图状态
    private void exitCropState() {
        if (null != mMaterialTaskDetailView) {
            mMaterialTaskDetailView.exitCropState();
            changeCropStateUI(false);
        }
    }

    //添加悬浮图片的view
    @Override
    public void addFloatingPicView(String cropImagePath) {
        HLog.d(TAG, "addFloatingPicView: 添加悬浮图片 cropPath=" + cropImagePath);
        if (null != mSimpleTopicFragment) mSimpleTopicFragment.addFloatingImageView(cropImagePath);
    }

    @Override
    public void saveLocalTempAnswer() {
        if (null != mSimpleTopicFragment) {
            HLog.d(TAG, "saveLocalTempAnswer: ");
            mSimpleTopicFragment.saveLocalTempAnswer();
        }
    }

    @Override
    public void changeStudentAnswer(boolean isNext) {
        try {
            KeyboardUtils.hideSoftInput(getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.setNextStuAnswerData(isNext);
    }

    @Override
    public void showCloseLookOtherPermissionDialog() {
        SingleBtnDialogHelper.getInstance().dissmissDialog();
        SingleBtnDialogHelper.getInstance().setMsgContent("老师关闭了查看学生的权限").setSecButtonText("确定").
                setCallBackListener(() -> presenter.confirmCloseLookOtherPermission()).show(false);
    }

    @Override
    public void resetState() {
        if (null != mMaterialTaskDetailView) {
            mMaterialTaskDetailView.resetState();
        }
    }

    @Override
    public void setTakePicturePermission(boolean canTakePicture) {
        if (null != mHandWritingToolsView) mHandWritingToolsView.setTakePhotoBtnVisibility(canTakePicture);
    }

    //第一次点赞键的显示方式
    private void showLikeBtn() {
        if (mCsbViewLike != null) {
            mCsbViewLike.setVisibility(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowMaterialsPraise() ? View.VISIBLE : View.GONE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            mCsbViewLike.startAnimation(animationSet);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLookOtherStuAnswersDialog(int taskType) {
        DialogFragmentManager.getInstance().removeFragmentDialog2("SelfAppraiseDialog");//移除自己的评价
        DialogFragmentManager.getInstance().removeFragmentDialog2("LookOtherStuAnswersDialog");//移除老师开启查看同学答案的dialog
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
        messageDialogFragment.setIsSingleButton(true).setOnCancelEnable(false)
                .setContentInfo(getString(R.string.show_look_other_stu_answers_info, taskType), com.xh.business_module.R.color.color_333333, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm_look_other_stu_answers, com.xh.business_module.R.color.comm_btn_menu_text_color, com.xh.business_module.R.dimen.dp_22)
                .setOnSingleClickListener(() -> {//点击确定是查询学生的答案
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                    presenter.queryTaskDetail();//重新查询作业详情
                });
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(messageDialogFragment, "LookOtherStuAnswersDialog").commitAllowingStateLoss();
    }

    @Override//提交答案失败
    public void submitAnswerFailed() {
        if (null != mCountdownView) mCountdownView.restart();
    }

    @Override
    public void setCountDownVisibility(boolean isCountDownVisibility, int countDown) {
        mTvClock.setVisibility(isCountDownVisibility ? View.VISIBLE : View.GONE);
        mCountdownView.setVisibility(isCountDownVisibility ? View.VISIBLE : View.GONE);
        if (isCountDownVisibility) {
            mCountdownView.start(countDown);
            mCountdownView.setOnCountdownEndListener(presenter);
        }
    }

    @Override//提交截图答案
    public void submitAnswerScreenShot(boolean isSelfSubmit, String completeFilePath, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers) {
        presenter.submitAnswerScreenShot(isSelfSubmit, completeFilePath, answers);
    }

    @Override
    protected void onPause() {
        if (mMaterialTaskDetailView != null) mMaterialTaskDetailView.pausePreview();//暂停材料预览
        if (null != mDianZanAnimViewPopup) mDianZanAnimViewPopup.hide();
        saveLocalTempAnswer();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();//清除快捷选择的统计代码
        KeyboardUtils.hideSoftInput(this);

        super.onPause();
    }

    //点击提交按钮二次确认弹框
    private void showSubmitAnswerTwiceDialog() {
        mSubmitAnswerDialog = CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("提交后将无法更改哦!")
                .setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {//取消提交，重新开始倒计时
                        if (null != mCountdownView) mCountdownView.restart();
                    }

                    @Override
                    public void secButtonClick() {
                        saveLocalTempAnswer();//提交前保存本地答案
                        presenter.confirmSubmit();
                    }
                }).show();
    }

    @Override
    public void getScreenAnswerShots(boolean justEntered, boolean needCheckEmpty) {
        HLog.d(TAG, "getScreenAnswerShots: 是否是刚刚进入(true刚刚进入，false原来就在这个页面)=" + justEntered + " 是否需要校验答案为空=" + needCheckEmpty + " mIsSubmitting=" + mIsSubmitting);
        if (mIsSubmitting) return;//防止重复一直调用继续
        mIsSubmitting = true;
        {//防止显示提交二次确认弹框
            if (null != mSubmitAnswerDialog) mSubmitAnswerDialog.dismiss();
        }
        if (null != mMaterialTaskDetailView) {//关联题如果是打开得，就得关闭关联题
            mMaterialTaskDetailView.openOrCloseMaterialTask(false);
        }
        DialogFragmentManager.getInstance().removeFragmentDialog2("SelfAppraiseDialog");
        if (null != mSimpleTopicFragment) {
            mSimpleTopicFragment.getAnswerShots(justEntered, needCheckEmpty);
        }
        ViewHandler.runOnMainDelayed(() -> mIsSubmitting = false, 5 * 1000L);
    }

    @Override
    public void showSelfCommentDialog(boolean isThirtySecondsToSubmit, boolean justEntered) {
        if (null != mSubmitAnswerDialog) mSubmitAnswerDialog.dismiss();
        if (isResume) {
            FragmentManager aFragmentManager = getSupportFragmentManager();
            Fragment aLastFragmentDialog = aFragmentManager.findFragmentByTag("SelfAppraiseDialog");
            if (null != aLastFragmentDialog) {//在dialog在显示的过程中更新标志
                SelfCommentDialog aSelfCommentDialog = (SelfCommentDialog) aLastFragmentDialog;
                if (aSelfCommentDialog.isTimerIsShow() != isThirtySecondsToSubmit) {
                    aSelfCommentDialog.setTimerIsShow(isThirtySecondsToSubmit);
                }
                return;
            }
            SelfCommentDialog aSelfCommentDialog = new SelfCommentDialog();
            aSelfCommentDialog.registerClickObserver(presenter);
            Bundle bundle = new Bundle();
            bundle.putBoolean("timer_is_show", isThirtySecondsToSubmit);
            bundle.putBoolean("is_just_now_in", justEntered);
            aSelfCommentDialog.setArguments(bundle);
            aFragmentManager.beginTransaction().add(aSelfCommentDialog, "SelfAppraiseDialog").commitAllowingStateLoss();
            // Cleared once a dialog has actually been added, so onRestart does not show it again.
            waitForSubmit = false;
        } else if (isThirtySecondsToSubmit && !justEntered) {
            waitForSubmit = true;
        }
    }

    @Override//老师添加了新的照片
    public void setNewTeacherMaterial(String photosJson) {
        if (null != mSimpleTopicFragment) {
            mSimpleTopicFragment.setNewTeacherMaterial(photosJson);
        }
    }

    @Override//是否没有悬浮图片
    public void setBtnEnable(boolean ifCanClick) {
        mNoneFloatingView = ifCanClick;
        if (mHandWritingToolsView != null) mHandWritingToolsView.setToolButtonsClickEnable(ifCanClick);
    }

    @Override
    public void resetHandWritingToolsView(HandWritingView viewById) {
        if (null != mHandWritingToolsView) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(viewById);
        }
    }

    @Override
    public void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean answerReqBean) {
        presenter.submitMyTempAnswer(answerReqBean);
    }

    @Override
    public void startShotScreenAnswerDelay() {
        if (null != mBtnClose) {
            mBtnClose.postDelayed(() -> getScreenAnswerShots(true, false), 500);
        }
    }

    @Override
    public void changeEditState(boolean isEdit) {
        if (null != mSimpleTopicFragment) {
            mSimpleTopicFragment.changeEditState(isEdit);
        }
    }

    @Override
    public void showForceSubmitDialog() {
        SingleBtnDialogHelper.getInstance().dissmissDialog();
        SingleBtnDialogHelper.getInstance().setMsgContent("老师正在收取作业").setSecButtonText("去上交").setCallBackListener(() -> {
            presenter.confirmJumpSelfAnswerAndSubmit();
        }).show(false);
    }

    @Override//fragment加载完成
    public void onDataLoaded() {
        presenter.fragmentDataLoaded();
    }

    @Override
    public void onBackPressed() {
        if (!canNotBack) presenter.checkWhetherCloseActivity();
    }

    @Override//提交答案成功
    public void submitAnswerSuccess() {
        mCountdownView.stop();
        mCountdownView.setVisibility(View.GONE);
        mTvClock.setVisibility(View.GONE);
        openOrCloseMaterialTask(false);
        exitCropState();
    }

    @Override
    public void setStudentAnswerList(int position, boolean removeStuCache, boolean isNow) {
        if (mSimpleTopicFragment instanceof SimpleAnswerListFragment) {
            ((SimpleAnswerListFragment) mSimpleTopicFragment).initStudentAnswerList(position, removeStuCache, isNow);
        }
    }

    @Override
    public void setIsCanFling(boolean canFling) {
        if (null != mSimpleTopicFragment) mSimpleTopicFragment.setIsCanFling(canFling);
    }

    @Override//关闭当前的界面
    public void closeActivity() {
        XHActivityUtil.finish(this);
    }

    @Override//设置输入方式切换的viewGroup是否显示，
    public void setWriteTypeVisibility(boolean isVisibility) {
        mWriteTypeGroup.changeInputMode(false, false);
        mWriteTypeGroup.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HLog.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HLog.d(TAG, "onDetachedFromWindow: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HLog.d(TAG, "onRestart: ");
        if (waitForSubmit) {
            int value = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 500 : 100;
            ViewHandler.runOnMainDelayed(() -> showSelfCommentDialog(true, false), value);
        }
    }

    @Override//点击排序按钮
    public void onClickChanged(boolean isSelect) {
        if (mSimpleTopicFragment instanceof SimpleAnswerListFragment) {
            SimpleAnswerListFragment fragment = (SimpleAnswerListFragment) mSimpleTopicFragment;
            if (fragment.swipeIsNotRefreshing()) {
                mSbChangeSort.setChecked(isSelect);
                presenter.setSortByLikeNum(isSelect);
                fragment.changeSortMethod(isSelect);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.secondActivityIsNotAbove(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int taskType = presenter.getTaskType();
        String taskId = presenter.getTaskId();
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, taskType, taskId);//快捷点赞事件
    }

    @Override
    protected void netWorkChange(boolean netWorkIsConnected, int netWorkType) {

    }


    /**
     * Inner class so it can reach the presenter and the confirmation dialog. It closes the dialog
     * on every forced hand-in and aborts the ordered broadcast when the presenter reports it
     * intercepted it, so lower-priority receivers do not get it.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean channelForceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            if (null != mSubmitAnswerDialog) mSubmitAnswerDialog.dismiss();
            SimpleStudentAnswerPresenter simpleStudentAnswerPresenter = presenter;
            boolean isStopBroadcast = simpleStudentAnswerPresenter.isInterceptSubmitDialog(channelForceHandInBean);
            if (isStopBroadcast) abortBroadcast();
        }


    }


}
