/*
 * Shows the student side of a synchronized session that mirrors a teacher's screen. Setup reads a
 * SynchronousBean from the launching intent and copies its fields. It writes the teacher's
 * classroom, id and desktop into the StudentClassRoomConfig singleton. It waits until the content
 * area has been laid out, sizes that area against the teacher's area, and then puts in the
 * fragment that matches the sync type. After that, onMsgEvent routes socket and channel actions to
 * the right place: strokes, material panel state, scroll positions, page snapshots, voice-answer
 * panels, or shutdown. Shutdown goes through finishActivity, which clears the shared sync config
 * and the stroke state before finishing.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.BaseSynChannelBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.RecoveryVoiceAnswerBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynStuPresenter;
import com.xh.business_module.synchronous.ui.ISynchronousStudentView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.business_module.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.business_module.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;
import com.xh.business_module.yinda.YinDaDmBean;
import com.xh.business_module.yinda.http.bean.SubmitYinDaBean;
import com.xh.business_module.yinda.stu.view.YinDaStudentAnswerViewAssist;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.MaterialSynTaskView;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

/**
 * Both the view interface and the presenter type are the student variants, and initPresenter
 * supplies a fresh SynStuPresenter.
 */
public class SynStuActivity extends BaseActivity<ISynchronousStudentView, SynStuPresenter> implements ISynchronousStudentView {

    private static final String TAG = "SynStuActivity";

    private LinearLayout mLlSynContent;
    private FrameLayout mFrameLayoutArea, mHeadTaskLayout;
    /**
     * Set by initLayout according to the sync type. It stays null until setArea has finished, and
     * a type with no case leaves it unchanged.
     */
    private BaseSynFragment mFragment;
    /**
     * Sync type code from the bean. initLayout maps codes 2 to 10 to fragments, and setArea picks
     * the sizing rule from it.
     */
    private int mSynchronousType;
    private CheckStateImageView mAttachIv;

    private LinearLayout mLlStudentInfo;
    private int mStuId;
    private String mStuName;
    private String mTaskId;
    private int mChoiceStyle;
    private int mStuTotalCount;
    private boolean mFromCollect;//是否从收藏题目进入
    private String mFavoId;//简答题或者平铺格式题收藏Id
    private String mDesktopId;//平铺格式题专有
    /**
     * Pixel size of the content area as computed by setArea. Types 7, 8 and 9 pass it to their
     * fragments, and the material view is built at this size.
     */
    private int mStuRealWidth, mStuRealHeight;

    /**
     * Teacher's drawing-area size as sent in the bean. Only its ratio and its scale against the
     * student layout are used.
     */
    private int mTeaAreaWidth, mTeaAreaHeight;

    private boolean mSortBypercent;//根据正确率降序

    /**
     * Student-to-teacher scale factor. It is published to StudentClassRoomConfig, used as the
     * material scale for image and whiteboard material, and applied to teacher scroll offsets.
     */
    private float mScaleSize;

    private MaterialSynTaskView mMaterialTaskView;

    /**
     * Scale for text content. showMaterialInfo uses it as the material scale for plain-text
     * material (type 1).
     */
    private float mTextScaleSize;

    private SynchronousBean synchronousBean;

    /**
     * Created lazily by whichever voice-answer action arrives first. The answering-update branch
     * expects an earlier action to have created it.
     */
    private YinDaStudentAnswerViewAssist mYinDaStudentAnswerViewAssist;//老师音答

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_student;
    }

    @Override
    public void initView() {
        // Keeps the screen awake for as long as the sync screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLlSynContent = findViewById(R.id.ll_syn_student_content);
        HandWritingToolsView handWritingToolsView = findViewById(R.id.synchronous_handwriting_tools_view);
        mFrameLayoutArea = findViewById(R.id.fl_synchronous_activity);
        handWritingToolsView.setVisibility(View.INVISIBLE);
        mAttachIv = (CheckStateImageView) generateFindViewById(R.id.btn_syn_head_relevance);
        mHeadTaskLayout = (FrameLayout) generateFindViewById(R.id.study_task_head_frame);
        SynchronousSectorView synchronousSectorView = findViewById(R.id.synchronous_sector_view);
        synchronousSectorView.setVisibility(View.INVISIBLE);
        LinearLayout closeSynIv = findViewById(R.id.btn_close_synchronous_handwriting);
        closeSynIv.setVisibility(View.VISIBLE);
        ImageView closeSynTv = findViewById(R.id.btn_close_synchronous_handwriting_iv);
        closeSynTv.setVisibility(View.GONE);
        mLlStudentInfo = (LinearLayout) generateFindViewById(R.id.ll_syn_single_student_info);
        // Must run after the views are bound, because setArea reads mLlSynContent's size and
        // initLayout replaces the fragment in its container.
        initSynData(getIntent());
        // Marks sync as active. finishActivity and onDestroy both set it back to false.
        OnSyncStatusHelper.getInstance().doSyncStatus(true);

        // Posted to the main thread so that removing the reminder dialog does not depend on the
        // thread the caller is on.
        ViewHandler.runOnMain(() -> {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
        });
    }

    @Override
    public SynStuPresenter initPresenter() {
        return new SynStuPresenter();
    }

    /**
     * Shared by initView and onNewIntent. If the extra is missing, only a toast is shown: no
     * fields change and no fragment is placed. The "sync started" toast appears in both cases.
     */
    private void initSynData(Intent intent) {
        synchronousBean = intent.getParcelableExtra("syn_basic_data");
        ToastUtils.showShort("开启同步！");
        if (synchronousBean == null) {
            ToastUtils.showShort("传递的数据为空!");
        } else {
            initData();
        }
    }

    /**
     * Runs its steps in order: copy the bean fields, publish the teacher ids to the shared config,
     * start sizing (which places the fragment later), then start live chat. Live chat can
     * therefore begin before any fragment is attached.
     */
    private void initData() {
        mSynchronousType = synchronousBean.getSynType();
        mTaskId = synchronousBean.getTaskId();
        mStuId = synchronousBean.getStuId();
        mFromCollect = synchronousBean.isFromCollect();
        mFavoId = synchronousBean.getFavoId();
        mStuName = synchronousBean.getStuName();
        mChoiceStyle = synchronousBean.getChoiceStyle();
        mStuTotalCount = synchronousBean.getStuTotalCount();
        mDesktopId = synchronousBean.getDesktopId();
        String classroomId = synchronousBean.getClassroomId();
        int userId = synchronousBean.getUserId();
        mSortBypercent = synchronousBean.isSortBypercent();
        StudentClassRoomConfig.getInstance().setSynTeaClassRoomId(classroomId);
        StudentClassRoomConfig.getInstance().setSynTeaId(userId);
        StudentClassRoomConfig.getInstance().setSynTeaDesktopId(mDesktopId);
        // For types 4, 6, 8, 9 and 10, the single-student info row is hidden.
        if (mSynchronousType == 4 ||
                mSynchronousType == 6 ||
                mSynchronousType == 8
                || mSynchronousType == 10
                || mSynchronousType == 9) {
            showStudentName(mStuName);
        }

        setArea();

        // 开启声网连接
        String roomId = synchronousBean.getRoomId();
        Log.d(TAG, "同步开启声网taskId: " + mTaskId);
        LiveManager.getInstance().startStuLiveChat(roomId);
    }

    /**
     * Only hides the single-student info row; the name passed in is not shown anywhere.
     */
    public void showStudentName(String stuName) {
        mLlStudentInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the arguments for one fragment per sync type. Every case marks the student role
     * (user_role false or isTeacher false), and cases 2 to 6 also set is_synchronouing. Commits
     * use commitAllowingStateLoss because this can run from a delayed callback after the activity
     * has saved its state, where a plain commit would throw.
     */
    private void initLayout(int synType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (synType) {
            /*选择题同步答题*/
            case 2:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count", mStuTotalCount);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("sortByPercent", mSortBypercent);
                mFragment.setArguments(bundle);
                break;
            /*选择题统计查看*/
            case 3:
                mFragment = new SynStuChoiceChartAnswerFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("choice_topice_type", mChoiceStyle);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                mFragment.setArguments(bundle);
                break;
            // Type 4 reuses the choice answer fragment in single-student mode (mode 2) and passes
            // that student's id and name.
            case 4:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 2);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                mFragment.setArguments(bundle);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            // Types 7 and 8 share one image fragment, which tells them apart through the
            // synchronousType argument. Both get the computed area size.
            case 7:
            case 8:
                mFragment = new SynStuImageFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("synchronousType", mSynchronousType);
                bundle.putInt("student_id", mStuId);
                bundle.putBoolean("isTeacher", false);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            // Types 9 and 10 share the simple-topic fragment. Only type 9 turns on handwriting and
            // passes the area size.
            case 9:
                mFragment = new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("isTeacher", false);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 10:
                mFragment = new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("isTeacher", false);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                mFragment.setArguments(bundle);
                break;
            // Any other type leaves mFragment as it was, so nothing is committed if it is still
            // null.
            default:
                break;
        }
        if (mFragment != null) {
            ft.replace(R.id.fl_synchronous_activity, mFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Retries every 100 ms until the content layout has a non-zero width and height, because views
     * report zero size before their first layout pass. After that, it sizes the area once and
     * calls initLayout.
     */
    private void setArea() {
        int mLayoutHeight = mLlSynContent.getHeight();
        int mLayoutWidth = mLlSynContent.getWidth();
        if (mLayoutHeight == 0 || mLayoutWidth == 0) {
            mLlSynContent.postDelayed(this::setArea, 100);
        } else {
            mTeaAreaWidth = synchronousBean.getTeaAreaWidth();
            mTeaAreaHeight = synchronousBean.getTeaAreaHeight();
            float teaScareSize = synchronousBean.getTeaScaleSize();
            // Float division, so a zero teacher height gives an infinite ratio rather than an
            // exception.
            float teaRatio = (float) mTeaAreaWidth / mTeaAreaHeight;
            Log.d(TAG, "setArea: 老师的宽=" + mTeaAreaWidth + "，高=" + mTeaAreaHeight + "，宽高比 =" + teaRatio);
            float radio = TextViewAdaptationUtil.getAdaptationRadio();

            // Types 2, 4, 5, 6 and 10 get a fixed 1024x714 area. Every other type fits the
            // teacher's aspect ratio inside the available layout.
            if (mSynchronousType != 10 &&
                    mSynchronousType != 2 &&
                    mSynchronousType != 5 &&
                    mSynchronousType != 4 &&
                    mSynchronousType != 6) {
                float stuRatio = (float) mLayoutWidth / mLayoutHeight;
                Log.d(TAG, "setArea: 学生的宽=" + mLayoutWidth + "，高=" + mLayoutHeight + "，宽高比 =" + stuRatio);

                // When the teacher is relatively wider, width is the limit. Example: teacher
                // 1600x900 (about 1.78) on a 1200x800 layout (1.5) gives width 1200, height
                // 1200*900/1600 = 675, scale 0.75. Example for the other branch: teacher 1200x900
                // (about 1.33) on the same layout gives height 800, width 800*1200/900 = 1066,
                // scale about 0.889.
                if (teaRatio >= stuRatio) {
                    // Multiplying before dividing keeps integer precision. Integer division
                    // truncates the result.
                    mStuRealHeight = mLayoutWidth * mTeaAreaHeight / mTeaAreaWidth;
                    mStuRealWidth = mLayoutWidth;
                    mScaleSize = (float) mLayoutWidth / mTeaAreaWidth;
                } else {
                    mStuRealHeight = mLayoutHeight;
                    mStuRealWidth = mLayoutHeight * mTeaAreaWidth / mTeaAreaHeight;
                    mScaleSize = (float) mLayoutHeight / mTeaAreaHeight;
                }
                // The text scale does not depend on the area fit: the adaptation ratio divided by
                // the teacher's scale, for example 1.5 / 1.0 = 1.5.
                mTextScaleSize = radio / teaScareSize;
            } else {
                // An adaptation ratio of exactly 1.0 uses raw pixel sizes. Any other ratio
                // converts 1024 and 714 through the dp/sp adaptation first.
                if (radio == 1.0f) {//确定的宽高
                    mStuRealWidth = 1024;
                    mStuRealHeight = 714;
                } else {//跟随缩放的宽高
                    mStuRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024.0f);
                    mStuRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(714.0f);
                }
                // For the fixed-size types, the area scale and the text scale are the same value,
                // the adaptation ratio divided by the teacher's scale.
                mScaleSize = radio / teaScareSize;
                mTextScaleSize = mScaleSize;
            }
            // Resizes the content container to the computed size, so the fragment and the material
            // view line up with the teacher's coordinates.
            ViewGroup.LayoutParams params = mLlSynContent.getLayoutParams();
            params.height = mStuRealHeight;
            params.width = mStuRealWidth;
            mLlSynContent.setLayoutParams(params);
            StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
            Log.d(TAG, "setArea: 最终学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight);
            Log.d(TAG, "setArea: 学生:老师的缩放比：" + mScaleSize + " mTextScaleSize=" + mTextScaleSize);
            // Called only after the sizes are known, because the fragments for types 7, 8 and 9
            // read mStuRealWidth and mStuRealHeight from their arguments.
            initLayout(mSynchronousType);
        }
    }

    /**
     * Builds a feedback bean from the task id, this student's id and the sync teacher's id. It
     * sends it as socket message type 109 addressed to that teacher.
     */
    public void sendOnLineNotification() {
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(mTaskId,
                StudentClassRoomConfig.getInstance().getStudentId(), synTeaId);
        SocketMessage stuFeedbackMsg = new SocketMessage();
        stuFeedbackMsg.setDataBean(synStuFeedbackToTeaBean);
        stuFeedbackMsg.setMessageType(109);
        stuFeedbackMsg.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(stuFeedbackMsg, synTeaId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. initSynData then re-reads
        // the bean, re-sizes and replaces the fragment.
        setIntent(intent);
        CustomLogHelper.logWithSave2Local(TAG, "重新开启SynStuActivity");
        initSynData(intent);
    }

    /**
     * Routes work by action string. The whole chain sits inside one try, so a failed cast or null
     * reference in any branch is printed and the event is dropped.
     */
    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        try {
            if ("action_yin_da_student_answering".equals(action)) {
                // 音答答题中通知
                SocketMessage socketMessage = (SocketMessage) object;
                // If no earlier voice-answer action has created the assist, this dereference fails
                // and the outer catch drops the update.
                YinDaDmBean yinDaDmBean = GsonUtil.fromJson(YinDaDmBean.class, socketMessage.getData());
                mYinDaStudentAnswerViewAssist.updateOrAddItem(yinDaDmBean);
            } else if ("action_yin_da_ask_student".equals(action)) {
                SocketMessage socketMessage = (SocketMessage) object;

                // The first ask creates the assist and runs showAskInit. Later asks reuse it.
                if (mYinDaStudentAnswerViewAssist == null) {
                    mYinDaStudentAnswerViewAssist = new YinDaStudentAnswerViewAssist();
                    mYinDaStudentAnswerViewAssist.showAskInit(this);
                }

                YinDaDmBean yinDaDmBean = GsonUtil.fromJson(YinDaDmBean.class, socketMessage.getData());
                mYinDaStudentAnswerViewAssist.askStudent(2, yinDaDmBean);
                mYinDaStudentAnswerViewAssist.updateOrAddItem(yinDaDmBean);
            } else if ("action_yin_da_open".equals(action)) {
                if (mYinDaStudentAnswerViewAssist == null) {
                    mYinDaStudentAnswerViewAssist = new YinDaStudentAnswerViewAssist();
                }
                mYinDaStudentAnswerViewAssist.show(this);
            } else if ("action_socket_teacher_stop_syn".equals(action)) {
                ToastUtils.showShort("结束同步界面！");
                finishActivity();
            } else if ("action_socket_syn_teacher_transfer_hand_writing_stroke".equals(action)) {
                ChannelStokesBean channelStokesBean = (ChannelStokesBean) object;
                boolean synMaterial = channelStokesBean.isSynMaterial();
                Log.d(TAG, "onMsgEvent: channelStokesBean synMaterial=" + synMaterial);
                // Strokes are restored only for the current task id, together with the flag that
                // says whether they belong to the material panel.
                if (mTaskId.equals(channelStokesBean.getTaskId()))
                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), synMaterial);
            } else if (action.equals("teacher_online_action")) {
                Log.d(TAG, "synStudentActivity 非PPT页面学生端同步收到老师上线通知");
                // A teacher coming online ends this sync screen. No restart message is sent from
                // this branch.
                finishActivity();
            } else if (action.equals("teacher_outline_action") ||
                    action.equals("update_student_noconnection_status")) {
                ToastUtils.showShort("结束同步界面！");
                // The stroke reset is repeated inside finishActivity, so the stroke state is clear
                // either way.
                RestoreStrokesManager.getInstance().resetLastMa();
                finishActivity();
            } else if (action.equals("action_socket_syn_attach_material_open_or_close")) {
                try {
                    SynAttachMaterialBean synAttachMaterialBean = (SynAttachMaterialBean) object;
                    float materialScareSize = StudentClassRoomConfig.getInstance().getMaterialScareSize();
                    // Scales the teacher's height by the material scale. Example: sh 400 with
                    // scale 0.75 gives 300.
                    int height = (int) (synAttachMaterialBean.getSh() * materialScareSize);
                    Log.d("yjj", "接收材料的开关信息 code: " + synAttachMaterialBean.getCode() + " 是否是打开状态=" + synAttachMaterialBean.isIo() + " height: " + height + "  老师的高度: " + synAttachMaterialBean.getSh() + " mScaleSize : " + materialScareSize);
                    // Ignores messages for another task, and messages that arrive before the
                    // material view exists.
                    if (!synAttachMaterialBean.getTaskId().equals(mTaskId)) {
                        return;
                    }
                    if (mMaterialTaskView == null) {
                        return;
                    }
                    // Codes 1 and 3 both open or close the panel according to isIo. Code 2 only
                    // scrolls to the scaled height and forces the toggle to checked.
                    if (synAttachMaterialBean.getCode() == 1) {
                        mAttachIv.setChecked(synAttachMaterialBean.isIo());
                        mMaterialTaskView.openOrCloseMaterialTask(synAttachMaterialBean.isIo(), height);
                    } else if (synAttachMaterialBean.getCode() == 2) {//图片位置
                        mAttachIv.setChecked(true);
                        mMaterialTaskView.setScrollHeight(height);
                    } else if (synAttachMaterialBean.getCode() == 3) {
                        mAttachIv.setChecked(synAttachMaterialBean.isIo());
                        mMaterialTaskView.openOrCloseMaterialTask(synAttachMaterialBean.isIo(), height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_syn_channel_action_syn_material".equals(action)) {
                try {
                    // The list is passed on unchecked. A wrong type, or a missing material view,
                    // is caught by this inner handler.
                    List drawStokes = (List) object;
                    mMaterialTaskView.drawTeaStrokes(drawStokes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(action)) {
                Gs gs = (Gs) object;
                try {
                    String taskId = gs.getTaskId();
                    if (mTaskId.equals(taskId)) {
                        // Geometry is applied only when it belongs to the material panel and the
                        // panel exists.
                        if (gs.isSynMaterial() && mMaterialTaskView != null) {
                            mMaterialTaskView.restoreToGeometryOnly(gs);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_scroll_view_position".equals(action)) {
                SynScrollViewPosition synScrollViewPosition = (SynScrollViewPosition) object;
                if (synScrollViewPosition.getTaskId().equals(mTaskId) && synScrollViewPosition.isSynMaterial()) {
                    // Scroll offsets use mScaleSize, not the material scale. Example: teacher y
                    // 400 at scale 0.75 gives 300. If the view is missing, the outer catch takes
                    // the exception.
                    mMaterialTaskView.restoreScrollTo(synScrollViewPosition.getScrollX() * mScaleSize, synScrollViewPosition.getScrollY() * mScaleSize);
                }
            } else if ("action_socket_tea_send_one_page_all_info".equals(action)) {
                ChannelPageInfoBean channelPageInfoBean = (ChannelPageInfoBean) object;
                if (mTaskId.equals(channelPageInfoBean.getTaskId())) {
                    // While paused, the snapshot is not applied. The flag set below makes onResume
                    // ask the teacher for the newest data.
                    if (isResume) {
                        // isIm selects the target: true restores the material view, false restores
                        // the answer fragment. The last stroke state is reset first in both cases.
                        if (channelPageInfoBean.isIm() == true) {
                            Log.d("yjjsyn", "onMsgEvent: 学生收到了同步中关联材料" + channelPageInfoBean.toString());
                            RestoreStrokesManager.getInstance().resetLastMa();
                            mMaterialTaskView.restoreOnePageInfo(channelPageInfoBean);
                        } else {
                            Log.d("yjjsyn", "onMsgEvent: 学生收到了同步中答案" + channelPageInfoBean.toString());
                            RestoreStrokesManager.getInstance().resetLastMa();
                            mFragment.restorePageAnswerInfo(channelPageInfoBean);
                        }
                    } else {
                        mIsNeedAskNewestData = true;
                    }
                }
            } else if ("action_code_teacher_start_syn_activity".equals(action)) {
                // The local variable hides the field. The new bean is sent with the restart
                // message after this screen finishes.
                SynchronousBean synchronousBean = (SynchronousBean) object;
                ToastUtils.showShort("结束同步界面！");
                finishActivity();
                ContextMessage.sendMsg("action_code_stu_restart_syn_activity", synchronousBean);
            } else if ("code_syn_start_sign".equals(action)) {
                // Sign-in and PPT sync each finish this screen and pass the payload on to their
                // own restart action.
                finishActivity();
                ContextMessage.sendMsg("action_restart_sign_stu_activity", object);
            } else if ("action_socket_ppt_sync".equals(action)) {
                finishActivity();
                ContextMessage.sendMsg("action_syn_restart_stu_ppt_activity", object);
            } else if ("agora_dis_connect_action".equals(action)) {
                finishActivity();
            } else if ("action_syn_recover_mode_voice_answer".equals(action)) {
                // Because the assist is created just above, the null check below always passes. An
                // empty voice list shows nothing.
                if (mYinDaStudentAnswerViewAssist == null) {
                    mYinDaStudentAnswerViewAssist = new YinDaStudentAnswerViewAssist();
                }
                RecoveryVoiceAnswerBean recoveryVoiceAnswerBean = (RecoveryVoiceAnswerBean) object;
                Log.d(TAG, "音答恢复模式数据: " + recoveryVoiceAnswerBean.toString());
                if (null != mYinDaStudentAnswerViewAssist) {
                    if (Utils.isListEmpty(recoveryVoiceAnswerBean.getVoiceInfoList())) {
                        // do nothing
                    } else {
                        mYinDaStudentAnswerViewAssist.showRecoverMode(this);
                        mYinDaStudentAnswerViewAssist.addMulItem(recoveryVoiceAnswerBean.getVoiceInfoList());
                    }
                }
            } else if ("action_yin_da_student_submit".equals(action)) {
                // 收到音答逐个查看答题数据
                SubmitYinDaBean submitYinDaBean = (SubmitYinDaBean) object;
                if (null != submitYinDaBean) {
                    YinDaDmBean yinDaDmBean = new YinDaDmBean();
                    // Copies the submitted answer into a YinDaDmBean. The status is translated by
                    // getStatus.
                    yinDaDmBean.mStuId = (int) submitYinDaBean.getUserId();
                    yinDaDmBean.mStatus = getStatus(submitYinDaBean.getAnswerStatus());
                    yinDaDmBean.mVoiceUrl = submitYinDaBean.getAnswerContent();
                    yinDaDmBean.mStuName = submitYinDaBean.getUserName();
                    yinDaDmBean.mTime = submitYinDaBean.getAnswerTime();
                    if (null != mYinDaStudentAnswerViewAssist) {
                        mYinDaStudentAnswerViewAssist.updateOrAddItem(yinDaDmBean);
                    }
                }
            } else if ("action_yin_da_close".equals(action)) {
                // Closing does nothing if no voice-answer panel was ever created.
                if (null != mYinDaStudentAnswerViewAssist) {
                    mYinDaStudentAnswerViewAssist.closeStuYiDa();
                }
            } else if ("action_socket_tea_open_or_close_scratch_paper".equals(action)) {
                Log.d(TAG, "onMsgEvent: ACTION_SOCKET_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER");
                SynScratchPaperVisible synScratchPaperVisible = (SynScratchPaperVisible) object;
                // Scratch-paper visibility goes to the material view when it exists. Otherwise it
                // goes to the image fragment (types 7 and 8), and no other fragment type receives
                // it.
                if (mTaskId.equals(synScratchPaperVisible.getTaskId())) {
                    int index = synScratchPaperVisible.getIndex();
                    boolean open = synScratchPaperVisible.isOpen();
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setCurrentItemVisible(index, open);
                    } else if (mFragment instanceof SynStuImageFragment){
                        ((SynStuImageFragment) mFragment).setCurrentItemVisible(index, open);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the test_choice preference, the sync config and the stroke state, and turns sync
     * status off, before finishing. onDestroy repeats part of this.
     */
    private void finishActivity() {
        XHSPUtil.put("test_choice", "");
        StudentClassRoomConfig.getInstance().clearSynConfig();
        RestoreStrokesManager.getInstance().resetLastMa();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        finish();
    }

    /**
     * Network changes are ignored here.
     */
    @Override
    protected void netWorkChange(boolean isConnect, int type) {

    }

    /**
     * Back is swallowed, so the screen closes only through the actions handled in onMsgEvent.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stroke state is reset before the base onCreate runs, so leftovers from an earlier
        // session are cleared before setup.
        RestoreStrokesManager.getInstance().resetLastMa();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Goes further than finishActivity: it also clears the student sync flag, shuts down live
        // chat, and releases voice-answer media and pending runnables.
        super.onDestroy();
        XHSPUtil.put("test_choice", "");
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        StudentClassRoomConfig.getInstance().clearSynConfig();
        LiveManager.getInstance().clear();

        if (null != mYinDaStudentAnswerViewAssist) {
            mYinDaStudentAnswerViewAssist.releaseMedia();
            mYinDaStudentAnswerViewAssist.removeRunnable();
        }
    }

    /**
     * Set when a page snapshot arrives while paused, and cleared once onResume has asked for fresh
     * data.
     */
    private boolean mIsNeedAskNewestData;

    @Override
    protected void onResume() {
        super.onResume();
        // Asks only once per missed snapshot, sending the task id and this student's id.
        if (mIsNeedAskNewestData) {
            Log.d("yjjsyn", "onResume: 问老师要最新的数据");
            SynChannelManager.getInstance().studentAskNewestData(new BaseSynChannelBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId()));
            mIsNeedAskNewestData = false;
        }
    }

    /**
     * The first call builds the material view. Later calls only update its image data. Type 1 uses
     * the text scale, and types 2 and 3 use the area scale. Type 4 hides the toggle and returns
     * without a view, so the next call tries again. Other types keep the text icons and leave the
     * material scale unchanged.
     */
    public void showMaterialInfo(MaterialInfoEntity mMaterialInfoEntity) {
        try {
            if (mMaterialTaskView == null) {
                mAttachIv.setVisibility(View.VISIBLE);
                int resourceOn = R.drawable.material_word_task_open;
                int resourceOff = R.drawable.material_word_task_close;
                int mType = mMaterialInfoEntity.getType();
                switch (mType) {
                    case 1://纯文本
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mTextScaleSize);
                        resourceOn = R.drawable.material_word_task_open;
                        resourceOff = R.drawable.material_word_task_close;
                        break;
                    case 2://图片
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
                        resourceOn = R.drawable.material_image_task_open;
                        resourceOff = R.drawable.material_image_task_close;
                        break;
                    case 3://白板
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
                        resourceOn = R.drawable.material_blank_task_open;
                        resourceOff = R.drawable.material_blank_task_close;
                        break;
                    case 4:
                        mAttachIv.setVisibility(View.GONE);
                        return;
                }
                mAttachIv.setImageRes(resourceOn, resourceOff);
                mAttachIv.setChecked(false);
                // The material view is sized to the computed content area and added to the header
                // frame. Its stem height is then reset, and it is scrolled to the top.
                mMaterialTaskView = new MaterialSynTaskView(this, mTaskId, mMaterialInfoEntity, mStuRealWidth, mStuRealHeight);
                mHeadTaskLayout.addView(mMaterialTaskView);
                mMaterialTaskView.resetStemHeight();
                mMaterialTaskView.setScrollHeight(0);
            } else {
                mMaterialTaskView.updateMaterialImageData(mMaterialInfoEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps submit status 0 to 3, 1 to 5 and 2 to 4. Any other value, for example 7, falls back to
     * 1.
     */
    private int getStatus(int answerStatus) {
        int status = 1;
        if (answerStatus == 0) {
            status = 3;
        } else if (answerStatus == 1) {
            status = 5;
        } else if (answerStatus == 2) {
            status = 4;
        }
        return status;
    }
}
