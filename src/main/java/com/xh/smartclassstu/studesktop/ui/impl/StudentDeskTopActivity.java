/*
 * Runs the student's classroom desktop screen: the task list, the connection and chat controls,
 * and the routing of classroom events. initView copies the launching bundle into the
 * StudentClassRoomConfig and StuClassRoomSchoolModeHelper singletons, builds the task list, asks
 * the presenter for classroom details and starts the per-classroom managers. String-typed events
 * in onMsgEvent go to the presenter or to navigation helpers, and sync or sign-in starts are
 * ignored while a sync or sign screen is already on top. A school-mode switch schedules
 * mReStartRunnable, and reload then relaunches this screen with a bundle rebuilt from the
 * singletons. destroy_2 releases the managers, listeners and receiver, from reload during a
 * restart and from onDestroy otherwise.
 */
package com.xh.smartclassstu.studesktop.ui.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.MediaPlayerUnits;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.ftp.StuFtpManager;
import com.xh.hoverbtn.FixedBtnManager;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.note.NoteManager;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;
import com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity;
import com.xh.question.StuQuestionManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelStepManager;
import com.xh.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuManager;
import com.xh.schoolmodel.SchoolModelStuOpenManager;
import com.xh.smartclassstu.R;
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.studesktop.presenter.impl.StudentDeskTopPresenter;
import com.xh.studesktop.ui.IStudentDeskTopView;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.studesktop.widget.UpClassView;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.survey.SurveyManager;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 学生桌面
 */
public class StudentDeskTopActivity extends BaseActivity<IStudentDeskTopView, StudentDeskTopPresenter> implements IStudentDeskTopView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key checked by enterPptDisplayActivity and enterPdfActivity; when it is true the sync
     * variant of the viewer opens instead of the normal one.
     */
    private static final String SYNC_TAG = "sync";

    private TextView tvTitleClassRoomName;
    private TextView tvChooseDeskTop;
    private RecyclerView recycleTaskList;
    private ImageView ivConnectStatus;
    private TextView tvNoTask;
    private ImageView ivPhrase;
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, written by dispatchTouchEvent.
     * getPoint hands out this same instance, so callers see later touches too.
     */
    public Point point = new Point(); //点击位置的坐标
    private TutorStudentTaskListAdapter studentTaskListAdapter = null;
    private SwipeRefreshLayout swipeTaskList;
    private ImageView ivChatMsg;
    private ImageView ivQuesList;
    /**
     * Payload of the last PPT sync event, kept so the delayed relaunch in delayToPptSynActivity
     * can pass it to the presenter again 1500 ms later.
     */
    private Object mObject;
    private String classroomName = "";
    /**
     * True between the student_play_phrase and student_stop_phrase events; while it is set, taps
     * on the phrase and chat icons do nothing.
     */
    private boolean isPlayTeacher = false;
    private RelativeLayout rlChatLayout;
    /**
     * Frame animation that student_play_phrase starts on ivPhrase, kept so the stop event can halt
     * it before the static icon is restored.
     */
    private AnimationDrawable animationDrawable;
    private View viewNewChatMsg;
    private View viewQuesMessageNote;//提问消息通知

    /**
     * Latest sync bean from the start, restart or topic-change events; the jump methods read it
     * when they run, not when they are scheduled.
     */
    private SynchronousBean mSynchronousBean;
    /**
     * Latest sign-in bean; delayToStuSignActivity reads this field after its delay, so a newer
     * bean received in the meantime replaces the older one.
     */
    private SynchronousSignBean mSynchronousSignBean;
    /**
     * Shows the question red dot whenever the count is non-zero; INVISIBLE keeps the dot's layout
     * space when it is hidden.
     */
    private StuQuestionManager.OnMessageListener mOnMessageListener = messageCount -> viewQuesMessageNote.setVisibility(messageCount == 0 ? View.INVISIBLE : View.VISIBLE);
    /**
     * Registered in initView and unregistered in destroy_2.
     */
    private BroadcastReceiver mForceHandInReceiver;

    @Override
    public void initView() {
        // Marks this as a normal entry; only mReStartRunnable sets it to true, and that is what
        // stops destroy_2 from leaving school mode during a restart.
        isToReload = false;
        DataCollectionHelper.setBury("进入课堂");
        // Stores the entry timestamp in the shared classroom config for later readers.
        StudentClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        // Must run before the title text and getClassRoomDetail below, because both read the name
        // and classroom id that it stores.
        initIntent();
        rlChatLayout = generateFindViewById(R.id.rlChatLayout);
        //智慧班牌讲桌无用到聊天面板
        rlChatLayout.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp() ? View.GONE : View.VISIBLE);
        viewNewChatMsg = generateFindViewById(R.id.viewNewChatMsg);
        ivChatMsg = generateFindViewById(R.id.ivChatMsg);
        ivChatMsg.setOnClickListener(this);
        // The chat icon comes from OneDrawableUnits rather than the layout, like the default
        // phrase icon below.
        ivChatMsg.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.desktop_menu_phrase));
        tvNoTask = generateFindViewById(R.id.tvNoTask);
        ivConnectStatus = generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName = generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        studentTaskListAdapter = new TutorStudentTaskListAdapter();
        tvChooseDeskTop = generateFindViewById(R.id.tvChooseDeskTop);
        tvChooseDeskTop.setOnClickListener(this);
        ivPhrase = generateFindViewById(R.id.ivPhrase);
        ivPhrase.setVisibility(View.VISIBLE);
        ivPhrase.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_page_right_default_sound));
        ivPhrase.setOnClickListener(this);
        ivQuesList = generateFindViewById(R.id.iv_ques_list);
        viewQuesMessageNote = generateFindViewById(R.id.view_ques_message_note);
        ivQuesList.setOnClickListener(this);
        recycleTaskList = generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        // Adds a gap of 10 between task rows through LinearManagerSpaceItem.
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        recycleTaskList.setAdapter(studentTaskListAdapter);
        // Uses the classroom id that initIntent just wrote into the shared config.
        presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId());
        StuFtpManager.getInstance().init();
        StuQuestionManager.getInstance().init();
        NoteManager.getInstance().init(this);
        // Needs viewQuesMessageNote, which is looked up a few lines above; otherwise the first
        // visibility update would have no view to act on.
        initQuesNoteMessageListener();
        SurveyManager.getInstance().init(this);
        // Each registration below has a matching removal in destroy_2, which keeps the singleton
        // managers from holding on to a dead activity.
        registerReceiver();
        SchoolModelStuOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().init(this);
    }

    /**
     * Copies the bundle under "bundle" into the shared singletons. A missing teacherName or
     * classRoomId becomes "", missing ints become 0 and a missing isSchoolModel becomes false.
     * With no intent or bundle, the singletons keep their previous values.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                classroomName = bundle.getString("classroomName");
                StudentClassRoomConfig.getInstance().setTeacherId(bundle.getInt("teacherId"));
                String teacherName = bundle.getString("teacherName");
                StudentClassRoomConfig.getInstance().setTeacherName(teacherName == null ? "" : teacherName);
                String classRoomId = bundle.getString("classRoomId");
                StudentClassRoomConfig.getInstance().setClassRoomId(classRoomId == null ? "" : classRoomId);
                int serverClassId = bundle.getInt("serverClassId");
                StuClassRoomSchoolModeHelper.getInstance().setServerClassId(serverClassId);
                boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
                Log.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + isSchoolModel);
                // In school mode, the box address is resolved from serverClassId through
                // XHMicroServer. Otherwise it is cleared, so an address left by an earlier
                // school-mode classroom is not reused.
                if (isSchoolModel) {
                    String actualIp = XHMicroServer.getInstance().getActualIp("", serverClassId);
                    Log.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + actualIp + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                }else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    /**
     * The receiver is registered at priority 0 for the force-hand-in action, and its onReceive
     * aborts the ordered broadcast.
     */
    private void registerReceiver(){
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        intentFilter.setPriority(0);
        registerReceiver(mForceHandInReceiver, intentFilter);
    }

    /**
     * The null check makes the call harmless if teardown runs before the receiver was created.
     */
    private void unRegisterReceiver(){
        if(mForceHandInReceiver != null){
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.student_desk_top_activity;
    }

    @Override
    public StudentDeskTopPresenter initPresenter() {
        return new StudentDeskTopPresenter(this);
    }

    /**
     * Seeds the dot from the current count before subscribing, so it is correct before the first
     * change notification arrives.
     */
    private void initQuesNoteMessageListener() {
        int messageCount = StuQuestionManager.getInstance().getMessageCount();
        viewQuesMessageNote.setVisibility(messageCount == 0 ? View.INVISIBLE : View.VISIBLE);
        StuQuestionManager.getInstance().addOnMessageListener(mOnMessageListener);
    }

    /**
     * Dispatches on the event type string. Most branches return right away. Several school-mode
     * and sync branches have no return and fall through to the remaining checks, which match
     * different strings.
     */
    @Override
    public void onMsgEvent(String type, Object args) {
        super.onMsgEvent(type, args);

        //点击任务事件。
        if (type.equals("classroom_item_click")) {
            // Task taps are dropped when there is no network or when QuickClickCheckHelper reports
            // a click that came too soon after the last one.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // For this event, args must be a TaskDetail, and its item type picks the detail screen
            // the presenter opens.
            TaskDetail taskDetail = (TaskDetail) args;
            int itemType = taskDetail.getItemType();
            presenter.jumpToTaskDetailActivity(taskDetail, itemType);
            return;
        }
        //语音下载成功事件
        if (type.equals("action_action_down_audio_success")) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) args;
            // Downloaded audio is played only if it belongs to the desktop currently shown; audio
            // for any other desktop is ignored.
            if (audioDownLoadBean.getDesktopId().equals(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId()))
                showPlayAudioDialog(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
            return;
        }

        if (type.equals("action_socket_create_new_task")) {
            presenter.recivieNewTask((TaskDetail) args);
            return;
        }
        if (type.equals("action_socket_task_revoke")
                ||
                type.equals("action_socket_update_remarker")) {
            presenter.taskOperInfo(type, args);
            return;
        }

        if (type.equals("action_socket_download_ppt_resource")) {
            presenter.autoDownLoadRes(args);
            return;
        }

        if (type.equals("action_socket_send_phrase")) {
            presenter.playPhrase(args);
            return;
        }

        if (type.equals("action_socket_ppt_sync")) {
            // Compares the simple class name of the top activity. If a PPT sync, student sync or
            // sign screen is already open, the new sync request is dropped rather than stacking a
            // second screen.
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") || currentActivity.getClass().getSimpleName().equals("SynStuActivity") || currentActivity.getClass().getSimpleName().equals("BaseStuSignActivity")) {
                XHLog.d("wwww", "当前Activity为SynStuActivity 关闭后再开启");
                return;
            }
            // Saved so a later restart event can send the same payload again.
            this.mObject = args;
            presenter.pptSync(mObject);
            return;
        }

        if (type.equals("action_syn_restart_stu_ppt_activity")) {
            // Restart path: after 1500 ms the stored payload goes back to the presenter, without
            // the top-activity check above.
            this.mObject = args;
            delayToPptSynActivity();
            return;
        }

        // Replaces the phrase icon with the playing animation and sets isPlayTeacher, which blocks
        // the phrase and chat buttons until the stop event.
        if (type.equals("student_play_phrase")) {
            isPlayTeacher = true;
            ivPhrase.setImageResource(R.drawable.phrase_voice_play_anim);
            animationDrawable = (AnimationDrawable) ivPhrase.getDrawable();
            animationDrawable.start();
            return;
        }

        if (type.equals("student_stop_phrase")) {
            isPlayTeacher = false;
            // Stops the animation and puts back the static default icon that initView set.
            animationDrawable.stop();
            ivPhrase.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_page_right_default_sound));
            return;
        }

        // Both connect events go to the presenter along with the type, so it can tell a fresh
        // connect from a resume update.
        if (type.equals("update_student_connect_status")
                ||
                type.equals("resume_update_student_connect_status")) {
            presenter.connectSuccess(args, type);
            return;
        }

        if (type.equals("update_student_noconnection_status")) {
            presenter.connectFaild();
            return;
        }

        // Whether the teacher went offline or came online, any pending reminder to join sync is
        // removed.
        if (type.equals("teacher_outline_action") || type.equals("teacher_online_action")) {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            return;
        }

        if (type.equals("activity_resumed")) {
            ZhLog.log("获取到焦点并检验操作.......");
            StudentWebSocketHelper.getInstance().checkOnline();
            return;
        }

        if (type.equals("action_send_single_msgto_personal")) {
            presenter.newChatMsg(args);
            return;
        }

        if (type.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
            return;
        }

        if (type.equals("action_ppt_lock_toall_student")) {
            presenter.taskOper(args);
            return;
        }

        //校内模式开启反馈事件
        if ("stu_school_mode_start_status".equals(type)) {
            // Anything other than a Boolean is treated as a failure, for example null gives
            // openFailed = true. The callback given to showOpenFail closes this screen.
            boolean openFailed = args instanceof Boolean ? (boolean) args : true;
            SchoolModelStuManager.getInstance().showOpenFail(openFailed, () -> {
                ContextMessage.removeCurrentActivity(StudentDeskTopActivity.this);
            });
        }
        //校内模式关闭退出
        if ("exit_current_class_mode".equals(type)) {
            // Closing school mode from elsewhere closes this classroom screen.
            ContextMessage.removeCurrentActivity(StudentDeskTopActivity.this);
        }

        //校外 → 校内 第1步
        if ("school_out_2_in_step1".equals(type)) {
            Log.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            // Out-to-in switch, step 1: only the progress dialog is shown.
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        }
        //校外 → 校内 第2步
        if ("school_out_2_in_step2".equals(type)) {
            // Step 2 shows the next dialog stage and starts the switch. The result arrives on
            // mOpenSchoolModelListener, which either restarts the classroom or reverts the flag.
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
            StuClassRoomSchoolModeHelper.getInstance().openSchoolModel(args, true);
        }
        //校外 → 校内 失败
        if ("school_out_2_in_fail".equals(type)) {
            Log.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            // Hides the out-to-in progress dialog. The toast is posted through Utils.sHandler, so
            // it is shown from that handler's thread.
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
            return;
        }
        //校内 → 校外 第1步
        if ("school_in_2_out_step1".equals(type)) {
            Log.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            // In-to-out shows steps 1 and 2 together and then starts closing. The outcome arrives
            // on mCloseSchoolModelListener.
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
            StuClassRoomSchoolModeHelper.getInstance().closeSchoolModel();
        }
        //校内 → 校外 失败
        if ("school_out_2_in_fail".equals(type)) {
            Log.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            // Hides the in-to-out progress dialog (false selects that direction) and posts a
            // failure toast.
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }

        //老师同步 开始签到同步
        if ("code_syn_start_sign".equals(type)) {
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            // Uses the same top-activity guard as the PPT sync branch, so a second sign screen is
            // not opened over an existing sync or sign screen.
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") || currentActivity.getClass().getSimpleName().equals("SynStuActivity") || currentActivity.getClass().getSimpleName().equals("BaseStuSignActivity")) {
                return;
            }
            mSynchronousSignBean = (SynchronousSignBean) args;
            jumpToStuSignActivity(mSynchronousSignBean);
        }

        //老师同步 重启签到同步
        if ("action_restart_sign_stu_activity".equals(type)) {
            // A restart of the sign screen skips the guard and jumps after 1500 ms using the
            // stored bean.
            mSynchronousSignBean = (SynchronousSignBean) args;
            delayToStuSignActivity();
        }

        //老师同步 开始同步
        if ("action_code_teacher_start_syn_activity".equals(type)) {
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") || currentActivity.getClass().getSimpleName().equals("SynStuActivity") || currentActivity.getClass().getSimpleName().equals("BaseStuSignActivity")) {
                return;
            }
            mSynchronousBean = (SynchronousBean) args;
            // Opens the sync screen at once, either directly or after the reminder dialog,
            // depending on the bean's recovery mode.
            jumpToSynStuActivity();
        }

        //老师同步 重启主动同步
        if ("action_code_stu_restart_syn_activity".equals(type)) {
            mSynchronousBean = (SynchronousBean) args;
            delayToSynStuActivity();
        }

        //老师同步 新题 or 他题
        if ("action_socket_topic_simple_change_student_answer".equals(type)) {
            // Only updates the stored bean, so the next jump to the sync screen uses the teacher's
            // latest topic.
            mSynchronousBean = (SynchronousBean) args;
        }
        //老师 保持同步
        if (type.equals("action_teacher_keepsync")) {
            //判断当前窗口是否在前台
            if (ContextMessage.isAppOnForeground()) {
                // Keep-sync is verified only while the app is in the foreground; in the background
                // the request is just logged.
                presenter.stuKeepSyncVerify();
            } else {
                ZhLog.logNoToSave("老师同步中 学生处于后台忽略");
            }
            return;
        }

    }

    /**
     * Posted on ivChatMsg's handler. The null check covers calls that arrive before initView has
     * found the view. Here and in the next two methods, the delayed code reads the stored field
     * when it runs.
     */
    private void delayToPptSynActivity() {
        if (ivChatMsg != null) {
            ivChatMsg.postDelayed(() -> StudentDeskTopActivity.this.presenter.pptSync(StudentDeskTopActivity.this.mObject), 1500);
        }
    }

    private void delayToStuSignActivity() {
        if (ivChatMsg != null) {
            ivChatMsg.postDelayed(() -> StudentDeskTopActivity.this.jumpToStuSignActivity(StudentDeskTopActivity.this.mSynchronousSignBean), 1500);
        }
    }

    private void delayToSynStuActivity() {
        if (ivChatMsg != null) {
            ivChatMsg.postDelayed(() -> StudentDeskTopActivity.this.jumpToSynStuActivity(), 1500);
        }
    }


    /**
     * In recovery mode the student goes straight to the sync screen. Otherwise a reminder dialog
     * asks first, and its confirm action stops if noNetWorkCheck reports no network. Navigation
     * starts from the current top activity, which may not be this one.
     */
    private void jumpToSynStuActivity() {
        // 是否强制回到同步页，是则直接进入同步页面
        if (!mSynchronousBean.isRecoveryMode()) {
            DialogUnifiedManager.getInstance().showRemindSynchronousDialog(() -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                SynchronousManager.getInstance().student2SynActivity(AppManager.getAppManager().currentActivity(), mSynchronousBean);
            });
        } else {
            SynchronousManager.getInstance().student2SynActivity(AppManager.getAppManager().currentActivity(), mSynchronousBean);
        }
    }

    /**
     * Sets the student's sync status to true before navigating and saves a log entry with the task
     * and room ids. The ARouter call passes the bean fields plus the classroom name, and
     * transition animations are turned off.
     */
    private void jumpToStuSignActivity(SynchronousSignBean bean) {
        //确定学生处于老师信道同步状态
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        CustomLogHelper.logWithSave2Local("StudentDeskTopActivity",
                "自动进入签到！taskId:" + bean.getTaskId() + " roomId: " + bean.getRoomId());
        ARouter.getInstance()
                .build("/online/StuUnFinishSignActivity")
                .withString("taskId", bean.getTaskId())
                .withString("roomId", bean.getRoomId())
                .withBoolean("isPlay", bean.isPlay())
                .withString("classroomName", classroomName)
                .navigation();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    /**
     * Removes any existing dialog with the same tag before adding a new one, so only one audio
     * preview shows. commitAllowingStateLoss lets the change go through even after the activity
     * state has been saved.
     */
    private void showPlayAudioDialog(String audioPath, int audioTime) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        PreviewRelevanceAudioDialog previewRelevanceAudioDialog = new PreviewRelevanceAudioDialog();
        Bundle bundle = new Bundle();
        bundle.putString("AudioPath", audioPath);
        bundle.putInt("AudioTime", audioTime);
        bundle.putBoolean("isFromDesktop", true);
        previewRelevanceAudioDialog.setArguments(bundle);
        fragmentManager.beginTransaction().add(previewRelevanceAudioDialog, "PreviewRelevanceAudioDialog").commitAllowingStateLoss();
    }


    /**
     * When the network returns, the socket is checked. When it is lost, the sync reminder is
     * removed, the socket is closed and a toast is shown.
     */
    @Override
    protected void netWorkChange(boolean netWorkState, int netWorkType) {
        if (netWorkState) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            StudentWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    /**
     * Each time the screen comes back, the socket connection is checked so it can reconnect, and
     * the timing service is stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //自动重连。
        StudentWebSocketHelper.getInstance().checkConnectStatus();
        IntentServiceHelper.getInstance().stopCwpCalcTimeService();
    }

    /**
     * Sets isToReload before reload runs, so the destroy_2 inside reload skips exiting school mode
     * and refreshing the classroom; the relaunched screen continues in the new mode.
     */
    private Runnable mReStartRunnable = () -> {
        isToReload = true;
        reload();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //重启课堂时已在reload中释放
        if(!isReload) {
            destroy_2();
        }
    }

    /**
     * Releases everything initView set up. The school-mode exit and the single-classroom refresh
     * run only when this is not a restart.
     */
    private void destroy_2(){
        unRegisterReceiver();
        MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();
        if(!isToReload) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        presenter.destoryClassRoomForStudent();
        // Cancels a pending restart so it cannot fire after this screen has been torn down.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        StuQuestionManager.getInstance().clearAll();
        NoteManager.getInstance().clearAll();
        StuFtpManager.getInstance().clearAll();
        StuQuestionManager.getInstance().removeOnMessageListener(mOnMessageListener);
        SurveyManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        QuickAnswerManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
    }

    /**
     * Rebuilds the launch bundle from the current singleton values, so a restart after a
     * school-mode switch picks up the updated isSchoolMode. It then closes this instance, starts
     * the same intent without animation, and runs teardown right away instead of waiting for
     * onDestroy.
     */
    public void reload() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle base = new Bundle();
            base.putString("classroomName", classroomName);
            base.putInt("teacherId", StudentClassRoomConfig.getInstance().getTeacherId());
            base.putString("teacherName", StudentClassRoomConfig.getInstance().getTeacherName());
            base.putString("classRoomId", StudentClassRoomConfig.getInstance().getClassRoomId());
            base.putInt("serverClassId", StuClassRoomSchoolModeHelper.getInstance().getServerClassId());
            base.putBoolean("isSchoolModel", StudentClassRoomConfig.getInstance().isSchoolMode());
            intent.putExtra("bundle", base);

            // Set before the screen is removed, so the later onDestroy skips destroy_2 and
            // teardown runs only once.
            isReload = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);

            overridePendingTransition(0, 0);
            startActivity(intent);

            destroy_2();
        }
    }

    /**
     * 进入课堂桌面
     */
    public static void enterClassRoom(ClassRoomDetail classRoomDetail, int classId, boolean isSchoolMode) {
        // The keys must match those read in initIntent. For example, classId 12 is stored as
        // serverClassId 12 and later gives the school-mode box address. The launch starts from the
        // current top activity.
        Bundle bundle = new Bundle();
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putInt("teacherId", classRoomDetail.getCreatorId());
        bundle.putString("teacherName", classRoomDetail.getCreator());
        bundle.putString("classRoomId", classRoomDetail.getClassroomId());
        bundle.putInt("serverClassId", classId);
        bundle.putBoolean("isSchoolModel", isSchoolMode);

        launcher(ContextMessage.getTopActivity(), StudentDeskTopActivity.class, bundle);
    }

    /**
     * Read by destroy_2 and set only in mReStartRunnable; true means the teardown belongs to a
     * classroom restart.
     */
    private boolean isToReload;

    @Override
    public void onClick(View v) {
        // Every button is disabled while there is no network. The phrase and chat buttons are also
        // disabled while a teacher phrase is playing.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivPhrase:
                if (!isPlayTeacher) {
                    presenter.openPhraseDialog();
                }
                break;
            case R.id.tvChooseDeskTop:
                presenter.chooseDeskTopId();
                break;
            case R.id.ivConnectStatus:
                StudentWebSocketHelper.getInstance().checkOnline();
                break;
            case R.id.ivChatMsg:
                if (!isPlayTeacher) {
                    presenter.openChatDialog();
                }
                break;
            case R.id.iv_ques_list:
                StuQuestionManager.getInstance().enterQuestionList(this);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            // Records raw coordinates only on ACTION_DOWN. An exception from normal dispatch is
            // caught and printed, and the event is then reported as not handled.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }

            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean defaultDeskTop) {
        // Shows the refresh spinner while the desktop's tasks load. updateTaskList or
        // callBackListError turns it off.
        swipeTaskList.setRefreshing(true);
        tvChooseDeskTop.setText(defaultDeskTop.getClassName());
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> taskList) {
        ZhLog.log("pagesize：" + taskList.size());
        swipeTaskList.setRefreshing(false);
        // Replaces the adapter's whole list, then asks the presenter to recompute the empty-list
        // state.
        studentTaskListAdapter.setNewData(taskList);
        presenter.setNoTaskIcon();
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

        // When SYNC_TAG is true, the sync PPT viewer opens; when it is false or missing, the
        // normal student viewer opens.
        if (bundle.getBoolean(SYNC_TAG))
            SyncPptDisplayActivity.launcher(this, SyncPptDisplayActivity.class, bundle);
        else
            StuPptDisplayActivity.launcher(this, StuPptDisplayActivity.class, bundle);
    }

    @Override
    public void callBackHasError(int TASK_CODE, String msg) {
        swipeTaskList.setRefreshing(false);
        // 课堂已被删除
        if (TASK_CODE == 431) {
            CommonDialogHelper.getInstance()
                    .setMsgContent(getResources().getString(R.string.classroom_has_delete))
                    .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            StudentDeskTopActivity.this.finish();
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    }).showSingleDialog(false);
        }
    }

    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }

    @Override
    public View getViewNewChatMsg() {
        return viewNewChatMsg;
    }

    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return swipeTaskList;
    }

    @Override
    public TextView getTvChooseDeskTop() {
        return tvChooseDeskTop;
    }

    @Override
    public FragmentManager getCurrentFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {

    }

    /**
     * Returns the live Point, so its values change on every later touch-down.
     */
    @Override
    public Point getPoint() {
        return point;
    }

    @Override
    public void deskTopChange() {
        // Desktop switching is delegated to PrepareDeskChangeHelper.
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    @Override
    public TutorStudentTaskListAdapter getStudentTaskListAdapter() {
        return studentTaskListAdapter;
    }

    @Override
    public TextView getTvNoTask() {
        return tvNoTask;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the tasks of the desktop currently selected.
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return StudentDeskTopActivity.this;
    }

    // ---- 桌面契约里的其余方法：进入各任务的页面、课堂状态与锁定、错误提示

    @Override
    public void enterStuPreviewRecordActivity(ResourceInfo resourceInfo) {
        // Passes the local downloaded file path under "path" to the preview recorder screen.
        startActivity(new Intent(this, StuPreviewRecordActivity.class).putExtra("path", resourceInfo.getDownloadFilePath()));
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle) {
        // The bundle is wrapped under "bundle", the same key this class reads in initIntent.
        ActivityLaunchHelper.jump(ActivityLaunchHelper.STU_CLOUD_BEAN_VIEW, new Intent().putExtra("bundle", bundle));
    }

    @Override
    public void enterStuPreviewAudioActivity(String url, String title, int resSource, String resourceId) {
        PreviewRelevanceAudioDialog.showPreviewAudioDialog(url, title, resSource, resourceId);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
        // SYNC_TAG chooses between the sync and normal PDF routes, as it does for PPT.
        ActivityLaunchHelper.jump(bundle.getBoolean(SYNC_TAG) ? ActivityLaunchHelper.STU_PDF_SYNC_VIEW
                : ActivityLaunchHelper.STU_PDF_VIEW, new Intent().putExtra("bundle", bundle));
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        ActivityLaunchHelper.jump(ActivityLaunchHelper.STU_RECORD_VOICE_SYNC_VIEW, new Intent().putExtra("bundle", bundle));
    }

    /**
     * 进入课堂时恢复进行中的签到：打开学生签到页
     */
    @Override
    public void goToRecoverSignTask(TaskDetail taskDetail, boolean isFromClassListShow, SynEnterManager.EnterSignType enterSignType) {
        // Nothing happens for a null task or a task whose status is 1. Otherwise a sign bean is
        // built from the task and the configured ids, and the shared jump path opens the sign
        // screen and also sets the sync status.
        if (taskDetail == null || taskDetail.getTaskStatus() == 1) {
            return;
        }
        jumpToStuSignActivity(new SynchronousSignBean(taskDetail.getTaskId(), taskDetail.getDesktopId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getStudentId(), false));
    }

    @Override
    public void callBackListError(int code, String errorResponse) {
        swipeTaskList.setRefreshing(false);
        // Joins the code and message with no separator, so 500 and "fail" show as "500fail".
        ToastUtils.showShort(code + errorResponse);
    }

    @Override
    public void callBackOpenLockSuccess() {
        ToastUtils.showShort("课堂已解锁");
    }

    @Override
    public TextView getNotUpClassTv() {
        // This getter and the ones below look the view up on every call instead of caching it in a
        // field.
        return generateFindViewById(R.id.tvNotUpClass);
    }

    @Override
    public UpClassView getUpClassView() {
        return generateFindViewById(R.id.upClassView);
    }

    @Override
    public LinearLayout getllState() {
        return generateFindViewById(R.id.llState);
    }

    @Override
    public TextView getTvAttendClassResult() {
        return generateFindViewById(R.id.tvAttendClassResult);
    }

    @Override
    public LinearLayout getllAttendClass() {
        return generateFindViewById(R.id.llAttendClass);
    }

    @Override
    public void callBackClassRoom(StuClassDetailDataResponseBean bean) {
        // Passes the classroom state to the up-class view, which renders it.
        getUpClassView().upClassState(bean);
    }

    @Override
    public void refreshClassroomName(String classroomName) {
        // Updates the field as well, so getClassroomName, later sign jumps and reload use the new
        // name.
        this.classroomName = classroomName;
        tvTitleClassRoomName.setText(classroomName);
    }

    @Override
    public void changeListenHelpState() {
    }

    /**
     * 动态码登录时先确认再连接课堂
     */
    @Override
    public void showConnectWbConfirm() {
        // Cancel just closes the dialog; Connect asks the presenter to connect.
        CommonDialogHelper.getInstance().setMsgContent("是否连接课堂？").setFirstButtonText("取消").setSecButtonText("连接")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.connect();
                    }
                }).show();
    }

    @Override
    public CountdownView getCountdownView() {
        return generateFindViewById(R.id.countdownView);
    }

    @Override
    public void callBackShowLockClassBegin() {
        // Shows the lock text that is currently stored in the shared classroom config.
        ToastUtils.showShort(StudentClassRoomConfig.getInstance().getLockState().getLockContent());
    }

    @Override
    public void callBackLockState() {
        // A lock-state change can alter what the empty-list area shows, so the presenter
        // recomputes it.
        presenter.setNoTaskIcon();
    }

    @Override
    public void setViewRefreshStatus() {
        swipeTaskList.setRefreshing(true);
    }

    @Override
    public void showCommonVideoPreviewDialog(String sourceUrl) {
        // Opens the same preview screen as enterStuPreviewRecordActivity, but with a remote source
        // URL.
        startActivity(new Intent(this, StuPreviewRecordActivity.class).putExtra("path", sourceUrl));
    }

    @Override
    public void showErrorDialog(String message) {
        // A single-button error dialog whose confirm closes this screen.
        CommonDialogHelper.getInstance().setMsgContent(message).setFirstButtonText(getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(false);
    }

    /**
     * On failure, the out-to-in dialog is hidden and the school-model flag goes back to false. On
     * success, step 3 is shown and a classroom restart is scheduled 1500 ms later on
     * Utils.sHandler, which destroy_2 cancels if teardown happens first.
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onFail() {
            Log.d("StudentDeskTopActivity", "mOpenSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }

        @Override
        public void onSuccess() {
            Log.d("StudentDeskTopActivity", "mOpenSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(true, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }
    };

    /**
     * Mirror of the open listener for leaving school mode: failure restores the flag to true, and
     * success sets it to false and schedules the same restart.
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onFail() {
            Log.d("StudentDeskTopActivity", "mCloseSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }

        @Override
        public void onSuccess(String schoolCode) {
            Log.d("StudentDeskTopActivity", "mCloseSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(false, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Log.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
        }
    };

    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean channelForceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            // The ordered broadcast is aborted before any filtering, so lower-priority receivers
            // never get it even when this screen ignores it.
            abortBroadcast();
            if(channelForceHandInBean == null){
                return;
            }
            String classRoomId = channelForceHandInBean.getClassroomId();
            // Only events for the classroom open here count, and the task must exist in the local
            // task database.
            if(!StudentClassRoomConfig.getInstance().getClassRoomId().equals(classRoomId)){
                return;
            }
            String taskId = channelForceHandInBean.getTaskId();
            TaskDetail taskDetailItem = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if(taskDetailItem == null){
                return;
            }
            //已经完成
            String completeUserIdList = taskDetailItem.getCompletedUserIdList();
            String userId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            // Splits the list on runs of non-digits and compares whole ids. For "12,34;5" and
            // student 34, the check matches and the event is ignored; student 3 does not match 34.
            if(!TextUtils.isEmpty(completeUserIdList) && Arrays.asList(completeUserIdList.split("\\D+")).contains(userId)){
                return;
            }
            // Only a student who has not yet submitted gets the forced hand-in dialog from the
            // presenter.
            presenter.showForceHandInDialog(channelForceHandInBean);
        }
    }
}
