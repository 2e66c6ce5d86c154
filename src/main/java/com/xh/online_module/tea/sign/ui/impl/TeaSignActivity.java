/*
 * Drives the teacher's screen for one sign-in task. The task id comes from the launch intent, and
 * the presenter loads the task and reports back through showTitle, showStuInfo, getSignTaskFailed
 * and the other view callbacks. Two tab fragments show the sign list and the chat. The music and
 * speak switches forward their state to the presenter. Student sign reports and chat messages from
 * onMsgEvent are handed to a service by intent, and items arriving under the "from_service" keys
 * are added to the popup layout. The field isFinish gates most behaviour: once it holds the
 * finished code, events are ignored, the music icon becomes a back button and back presses close
 * the screen.
 */
package com.xh.online_module.tea.sign.ui.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.online_module.R;
import com.xh.online_module.stu.widget.VolumeWaveSurfaceView;
import com.xh.online_module.tea.sign.bean.ChatMsg;
import com.xh.online_module.tea.sign.bean.SignStuListResBean;
import com.xh.online_module.tea.sign.bean.SignTaskState;
import com.xh.online_module.tea.sign.bean.StudentSignInfo;
import com.xh.online_module.tea.sign.presenter.impl.TeaSignPresenter;
import com.xh.online_module.tea.sign.ui.ITeaSignView;
import com.xh.online_module.tea.widget.PopupSignLinearLayout;
import com.xh.xhcore.common.util.XHLog;

import frame.view.alpha.AlphaTextView;

/**
 * Reached through the ARouter path; one onClick and one onCheckedChanged dispatch by view id for
 * every clickable view and switch.
 */
@Route(path = "/online/TeaSignActivity")
public class TeaSignActivity extends BaseActivity<ITeaSignView, TeaSignPresenter> implements ITeaSignView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Has three roles: the target rotated by startAnim, the view mRunnable is posted on and
     * removed from, and, after a finished or failed load, a back button that closes the screen.
     */
    private ImageView mMusicIv;
    private VolumeWaveSurfaceView mVolumeWaveView;
    private TextView mSignTv;
    private TextView mChatTv;
    private TextView mSpeakTv;
    /**
     * A switch, not an image; its checked state mirrors isEnableSpeak.
     */
    private SwitchCompat mSpeakIv;
    private SwitchCompat mMusicSwitch;
    private TextView mMusicTv;
    private PopupSignLinearLayout mPopupSignLinearLayout;
    private ObjectAnimator mObjectAnimator;
    private FragmentManager mFragmentManager;
    /**
     * The tab fragment currently shown, compared by reference in showSignTabView and
     * showChatTabView to skip a redundant transaction; it is first set in initFragment.
     */
    private BaseFragment mFragment;
    private TeaSignTabFragment mSignTabFragment;
    private TeaChatTabFragment mChatTabFragment;
    private String mTaskId;

    /**
     * Set from the server in showTitle, where isSpeak 0 means enabled, and toggled by setSpeak.
     */
    private boolean isEnableSpeak = false;
    private AlphaTextView mFinishSignTv;
    /**
     * Task state code compared against SignTaskState codes; it starts at 1 and is overwritten by
     * showTitle, while showChatTab compares it with the literal 0.
     */
    private int isFinish = 1;
    /**
     * Set only by getSignTaskFailed, so back still works when the task could not be loaded.
     */
    private boolean isCanBack = false;
    /**
     * True while the chat tab is shown; incoming chat messages then skip the popup pipeline.
     */
    private boolean isShowChatTab = false;
    /**
     * Music-play state, sent to students in recovery replies and to the presenter when the switch
     * is pressed.
     */
    private boolean mChecked = true;
    private static final String TAG = TeaSignActivity.class.getSimpleName();

    @Override
    protected void netWorkChange(boolean connectState, int type) {
        // Losing the connection closes the screen.
        if (!connectState) {
            finishSyn();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_sign;
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ContextMessage.sendMsg("sign_close_handle_up","");
        // Both fragments are created once here, so switching tabs reuses the same instances; they
        // receive arguments later in initFragment.
        mFragmentManager = getSupportFragmentManager();
        mSignTabFragment = new TeaSignTabFragment();
        mChatTabFragment = new TeaChatTabFragment();
        mChecked = true;
        findView();
        presenter.initMusic();
        // Must run before getSignTaskInfo, which needs mTaskId; a missing extra leaves it null.
        initIntent();
        presenter.getSignTaskInfo(mTaskId);

    }

    private void initIntent() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // While the task is unfinished, back is ignored unless loading failed.
        if (isFinish == SignTaskState.FINISH.getCode() || isCanBack) {
            finishSyn();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed send so it cannot run after the activity is gone.
        if (mMusicIv != null) {
            mMusicIv.removeCallbacks(mRunnable);
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        stopChatService();
        // Pairs with doFloatingWindow(true) in showTitle, which runs only for an unfinished task.
        if (isFinish == SignTaskState.UN_FINISH.getCode()) {
            LiveManager.getInstance().clear();
            FloatingWindowHelper.getInstance().doFloatingWindow(false);
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        try {
            // Once the task is finished, every event is dropped.
            if (isFinish == SignTaskState.FINISH.getCode()) {
                return;
            }
            if ("code_stu_report_sign_result_to_tea".equals(key)) {
                // The value must be a JSON string; any other type fails the cast and is caught
                // below.
                StudentSignInfo studentSignInfo = GsonUtil.fromJson(StudentSignInfo.class, (String) value);
                CustomLogHelper.logWithSave2Local(TAG, "接受通道信息: " + "学生签到 "+studentSignInfo);
                if (studentSignInfo != null) {
                    if (isFinish == SignTaskState.FINISH.getCode()) {
                        return;
                    }
                    // Type 0 marks a sign item; chat messages get type 1.
                    studentSignInfo.setType(0);
                    startSignChatService(studentSignInfo);
                }
            } else if (key.equals("action_socket_stu_get_sync_task_action")) {
                // Recovery requests are answered only while unfinished and only for this
                // classroom, sending the current music state to that student.
                if (isFinish == SignTaskState.UN_FINISH.getCode()) {
                    ClassRoomTaskSyncRecovery classRoomTaskRecovery = (ClassRoomTaskSyncRecovery) value;
                    String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
                    if (classRoomId.equals(classRoomTaskRecovery.getClassRoomId())) {
                        presenter.sendSignRecoverModeMsgToStu(classRoomTaskRecovery.getStudentId(), mChecked);
                    }
                }
            } else if ("action_code_online_new_msg".equals(key)) {
                // Chat messages go to the popup service only while the chat tab is hidden.
                if (!isShowChatTab) {
                    ChatMsg chatMsg = GsonUtil.fromJson(ChatMsg.class, (String) value);
                    if (chatMsg != null) {
                        chatMsg.setType(1);
                        startChatService(chatMsg);
                    }
                }
            } else if ("send_chat_msg_info_from_service".equals(key)) {
                if (!isShowChatTab) {
                    // Events from the service carry ready-made objects rather than JSON.
                    ChatMsg chatMsg = (ChatMsg) value;
                    if (mPopupSignLinearLayout != null) {
                        mPopupSignLinearLayout.addItem(chatMsg);
                    }
                }
            } else if ("send_studentSignInfo_msg_info_from_service".equals(key)) {
                // Sign items are added whichever tab is shown.
                StudentSignInfo studentSignInfo = (StudentSignInfo) value;
                if (mPopupSignLinearLayout != null) {
                    mPopupSignLinearLayout.addItem(studentSignInfo);
                }
            } else if ("agora_dis_connect_action".equals(key)) {
                presenter.finishSign(mTaskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }

    }

    /**
     * The same action and package are used for chat items, sign items and stopChatService, so a
     * single service receives both kinds and is stopped together.
     */
    public void startChatService(ChatMsg chatMsg) {
        Intent intent = new Intent();
        intent.putExtra("chatMsg", chatMsg);
        intent.setAction("MsgPopIntentService");
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    public void stopChatService() {
        // Failures to stop the service are only logged.
        try {
            Intent intent = new Intent();
            intent.setAction("MsgPopIntentService");
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startSignChatService(StudentSignInfo studentSignInfo) {
        Intent intent = new Intent();
        intent.putExtra("studentSignInfo", studentSignInfo);
        intent.setAction("MsgPopIntentService");
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    @Override
    public void showTitle(String title, int isFinish, int isSpeak, int isPlay) {
        showView();
        this.isFinish = isFinish;
        this.isEnableSpeak = isSpeak == 0 ? true : false;
        this.mChecked = isPlay == 1 ? true : false;
        mSignTv.setText(title);
        if (this.isFinish == SignTaskState.FINISH.getCode()) {
            mMusicIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.img_back));
            mMusicIv.setScaleType(ImageView.ScaleType.CENTER);
            mMusicIv.setOnClickListener(this);
            mVolumeWaveView.setVisibility(View.GONE);
            mFinishSignTv.setVisibility(View.GONE);
            showChatTab(false);
        } else {
            FloatingWindowHelper.getInstance().doFloatingWindow(true);
            mMusicIv.setVisibility(View.GONE);
            mMusicSwitch.setVisibility(View.VISIBLE);
            mMusicTv.setVisibility(View.VISIBLE);
            // This programmatic change still fires onCheckedChanged, but the isPressed check there
            // ignores it.
            mMusicSwitch.setChecked(mChecked);
            mMusicSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void sendTaskDetailToStu() {
        if (mMusicIv != null) {
            mMusicIv.postDelayed(mRunnable, 2000);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The task detail is read from the local database when the runnable runs, not when it
            // is posted, and is sent to all students as message type 0.
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
            SocketMessage socketMessage = SocketMessage
                    .getInstance()
                    .setDataBean(taskDetail)
                    .setMessageType(0)
                    .setMessageCreateByCanvas();
            ZhLog.logTask("发送数据给学生----》》" + GsonUtil.toJsonStr(socketMessage));
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    };

    private void showView() {
        mVolumeWaveView.setVisibility(View.VISIBLE);
        mMusicIv.setVisibility(View.VISIBLE);
        mSignTv.setVisibility(View.VISIBLE);
        mChatTv.setVisibility(View.VISIBLE);
        mFinishSignTv.setVisibility(View.VISIBLE);
        mSpeakTv.setVisibility(View.VISIBLE);
        mSpeakIv.setVisibility(View.VISIBLE);
        mPopupSignLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStuInfo(SignStuListResBean signStuList) {
        Bundle bundleSignArg = getBundleSignArg(signStuList);
        Bundle bundleChatArg = getBundleChatArg(signStuList);
        initFragment(bundleSignArg, bundleChatArg);
    }

    @Override
    public void finishTask() {
        finishSyn();
    }

    @NonNull
    private Bundle getBundleSignArg(SignStuListResBean signStuList) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("isFinish", signStuList.getIsFinish());
        bundle.putParcelableArrayList("stuInfo", signStuList.getMembers());
        return bundle;
    }

    @NonNull
    private Bundle getBundleChatArg(SignStuListResBean signStuList) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putString("greeting", signStuList.getGreeting());
        bundle.putString("curGreeting", signStuList.getCurGreeting());
        bundle.putInt("isFinish", signStuList.getIsFinish());
        bundle.putInt("isSilent", signStuList.getIsSilent());
        return bundle;
    }

    private void finishSyn() {
        finish();
    }


    @Override
    public void startAnim() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mMusicIv, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }

    @Override
    public void resetMusicState(boolean state) {
        this.mChecked = !state;
        mMusicSwitch.setChecked(mChecked);
    }

    /**
     * Shows the sign tab with replace on first display; later tab switches use hide, show and add
     * instead.
     */
    private void initFragment(Bundle bundle, Bundle chatBundle) {
        mSignTv.setSelected(true);
        mChatTv.setSelected(false);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        mSignTabFragment.setArguments(bundle);
        mFragment = mSignTabFragment;
        if (mChatTabFragment != null) {
            // The chat fragment gets its arguments here so they are in place when showChatTabView
            // first adds it.
            mChatTabFragment.setArguments(chatBundle);
        }
        fragmentTransaction.replace(R.id.tea_sign_content_fl, mSignTabFragment);
        // Allows the commit even after the activity state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        showChatTab(false);
    }

    private void findView() {
        mVolumeWaveView = generateFindViewById(R.id.volume_wave_view);
        mMusicIv = generateFindViewById(R.id.music_image_view);
        mSignTv = generateFindViewById(R.id.tea_sign_text_view);
        mChatTv = generateFindViewById(R.id.tea_chat_text_view);
        mFinishSignTv = generateFindViewById(R.id.tea_sign_over_tv);
        mSpeakTv = generateFindViewById(R.id.tea_sign_speak_tv);
        mSpeakIv = generateFindViewById(R.id.tea_sign_speak_iv);
        // Programmatic setChecked calls also reach this listener; onCheckedChanged filters them
        // with isPressed.
        mSpeakIv.setOnCheckedChangeListener(this);
        mPopupSignLinearLayout = generateFindViewById(R.id.popup_sign_ll);
        mSignTv.setOnClickListener(this);
        mChatTv.setOnClickListener(this);
        mFinishSignTv.setOnClickListener(this);
        mMusicSwitch = generateFindViewById(R.id.tea_sign_music_iv);
        mMusicTv = generateFindViewById(R.id.tea_sign_music_tv);
        mMusicSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void showVolumeWave(int volume) {
        if (mVolumeWaveView != null) {
            mVolumeWaveView.drawVolume(volume);
        }
    }

    @Override
    public void getSignTaskFailed() {
        mMusicIv.setVisibility(View.VISIBLE);
        mMusicIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.img_back));
        mMusicIv.setScaleType(ImageView.ScaleType.CENTER);
        mMusicIv.setOnClickListener(this);
        mVolumeWaveView.setVisibility(View.GONE);
        mFinishSignTv.setVisibility(View.GONE);
        showChatTab(false);
        mSignTv.setVisibility(View.GONE);
        mChatTv.setVisibility(View.GONE);
        isCanBack = true;
    }

    public void showChatTab(boolean isShow) {
        isShowChatTab = isShow;
        // Speak controls appear only while the chat tab is shown and isFinish is 0.
        mSpeakTv.setVisibility(isShow && isFinish == 0 ? View.VISIBLE : View.GONE);
        mSpeakIv.setVisibility(isShow && isFinish == 0 ? View.VISIBLE : View.GONE);
        if (isShow && isFinish == SignTaskState.UN_FINISH.getCode()) {
            // Syncs the switch to the stored flag without user input, so no presenter call
            // results.
            mSpeakIv.setChecked(isEnableSpeak);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Rapid repeated clicks are dropped before any dispatch.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        try {
            if (vid == R.id.tea_sign_text_view) {
                showSignTabView();
            } else if (vid == R.id.tea_chat_text_view) {
                showChatTabView();
            } else if (vid == R.id.tea_sign_over_tv) {
                presenter.finishSign(mTaskId);
            } else if (vid == R.id.tea_sign_speak_iv) {
                // Flips the local flag first, then sends the new value to the presenter.
                setSpeak();
                presenter.setSpeak(mTaskId, isEnableSpeak);
            } else if (vid == R.id.music_image_view) {
                finishSyn();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }
    }

    @Override
    public void setSpeak() {
        // Also part of ITeaSignView, so the presenter can call it as well as this activity.
        isEnableSpeak = !isEnableSpeak;
        mSpeakIv.setChecked(isEnableSpeak);
    }

    private void showSignTabView() {
        // A fragment is added the first time it is shown and only shown afterwards, which keeps
        // its state across tab switches.
        if (mFragment != mSignTabFragment) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (!mSignTabFragment.isAdded()) {
                fragmentTransaction.hide(mFragment).add(R.id.tea_sign_content_fl, mSignTabFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(mFragment).show(mSignTabFragment).commitAllowingStateLoss();
            }
        }
        mFragment = mSignTabFragment;
        mSignTv.setSelected(true);
        mChatTv.setSelected(false);
        showChatTab(false);
    }


    private void showChatTabView() {
        if (mFragment != mChatTabFragment) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (!mChatTabFragment.isAdded()) {
                fragmentTransaction.hide(mFragment).add(R.id.tea_sign_content_fl, mChatTabFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(mFragment).show(mChatTabFragment).commitAllowingStateLoss();
            }
        }
        mFragment = mChatTabFragment;
        mSignTv.setSelected(false);
        mChatTv.setSelected(true);
        showChatTab(true);
    }

    @Override
    public TeaSignPresenter initPresenter() {
        return new TeaSignPresenter();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int bid = buttonView.getId();
            if (bid == R.id.tea_sign_music_iv) {
                // Only user presses count; changes made in code are ignored, and on a finished
                // task music changes are not sent.
                if (buttonView.isPressed()) {
                    if (isFinish == SignTaskState.FINISH.getCode()) {
                        return;
                    }
                    mChecked = isChecked;
                    presenter.setPlayMusicEnable(mTaskId, mChecked);
                }

            } else if (bid == R.id.tea_sign_speak_iv) {
                if (buttonView.isPressed()) {
                    setSpeak();
                    presenter.setSpeak(mTaskId, isEnableSpeak);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }
    }

}
