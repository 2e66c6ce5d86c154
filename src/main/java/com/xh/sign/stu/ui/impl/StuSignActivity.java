/*
 * Student sign-in and sign-out page; it switches between a sign button and a signed-result panel,
 * and presenter.isEndClass() decides which wording is used. initView looks up the views, works out
 * the screen-height offset and then passes the launching Intent to the presenter. onNewIntent
 * repeats that hand-off when the instance is reused. The view-contract methods read presenter
 * flags such as isFinish, isSigned and isSignOutSuccess to decide what to show and whether to
 * close. The mIsRestart and isClear flags steer onMyDestroy so that clear() and the teardown are
 * not repeated after restartPage or a new-sync-task message.
 */
package com.xh.sign.stu.ui.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.sign.common.widget.VolumeWaveSurfaceView;
import com.xh.sign.stu.presenter.impl.StuSignPresenterNew;
import com.xh.sign.stu.ui.IStuSignViewNew;
import com.xh.sign.stu.widget.SignedView;
import com.xh.sign_module_new.R;

import frame.utils.ScreenUtil;

/**
* 学生点到页面
*/
public class StuSignActivity extends BaseActivity<IStuSignViewNew, StuSignPresenterNew> implements IStuSignViewNew, View.OnClickListener {

    private static final String TAG = "StuSignActivity";

    //点到提示
    private TextView typeTitle;
    private TextView tvReadyStart;
    private View llSign;
    private View clSigned;
    private VolumeWaveSurfaceView volumeWaveView;
    private ImageView ivMusic;
    private TextView tvClassName;
    private SignedView signedView;
    private View viewGray;
    private TextView tvSignSuccess;
    private TextView tvSignType;
    private View tvWaitOther;

    /**
     * Screen height in pixels. clSigned is parked at -translationY, above the visible area, until
     * the student signs, and doSignedAnim then slides it back to 0.
     */
    private int translationY;

    @Override
    public StuSignPresenterNew initPresenter() {
        return new StuSignPresenterNew();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_sign;
    }

    /**
     * Runs when an existing instance is reused: setIntent makes later getIntent() calls return the
     * new Intent, and initIntent re-initialises the presenter with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        HLog.d(TAG, "onNewIntent方法执行");
        initIntent(intent);
    }

    @Override
    public void initView() {
        findView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Activity secondActivity = ContextMessage.getSecondActivity();
        FloatingWindowHelper.getInstance().doFloatingWindow(true);

        ContextMessage.sendMsg("sign_close_handle_up","");
        // Marks signing as active straight away. setContent later sets it to false once the task
        // is finished or already signed, and onMyDestroy resets it.
        SignStatusHelper.getInstance().doSign(true);
        // When ContextMessage reports a StuSignActivity as the second activity, that activity is
        // finished here.
        if(secondActivity instanceof StuSignActivity){
            secondActivity.finish();
        }

        // Computed before initIntent so the offset is ready for any setContent call that follows.
        translationY = ScreenUtil.getScreenHeight(this);

        // Must come after findView because initIntent writes to tvClassName.
        initIntent(getIntent());
        initListener();

    }


    private void initIntent(Intent intent) {
        presenter.init(intent);
        String className = StudentClassRoomConfig.getInstance().getClassName();
        tvClassName.setText(className);
    }

    private void findView() {
        typeTitle = generateFindViewById(R.id.tv_type_title);
        tvReadyStart = generateFindViewById(R.id.tv_ready_start);
        llSign = generateFindViewById(R.id.ll_sign);
        clSigned = generateFindViewById(R.id.cl_sign_finish);
        volumeWaveView = generateFindViewById(R.id.stu_volume_wave_view);
        volumeWaveView.setPaintColor("#22a565");
        ivMusic = generateFindViewById(R.id.stu_sign_music_image_view);
        tvClassName = generateFindViewById(R.id.tv_class_name);
        signedView = generateFindViewById(R.id.sign_info);
        viewGray = generateFindViewById(R.id.view_gray);
        tvWaitOther = generateFindViewById(R.id.tv_wait_other);
        tvSignSuccess = generateFindViewById(R.id.tv_sign_success);
        tvSignType = generateFindViewById(R.id.tv_sign_type);
    }

    private void initListener() {
        llSign.setOnClickListener(this);
    }

    @Override
    public void setContent() {
        // The sign-status flag stays true only while the task is open and unsigned. The texts
        // default to sign-in wording and switch to sign-out wording when isEndClass() is true.
        boolean finish = presenter.isFinish();
        if (!finish && !presenter.isSigned()) {
            SignStatusHelper.getInstance().doSign(true);
        } else {
            SignStatusHelper.getInstance().doSign(false);
        }
        String signText = "签到";
        String finishSignText = "签到成功";
        String notAvailableSignText = "未签到";
        if (!presenter.isEndClass()) {
            tvReadyStart.setVisibility(View.VISIBLE);
            typeTitle.setText("老师正在点到，你准备好了吗？");
            tvSignType.setText(signText);
            finishSignText = "签到成功";
            notAvailableSignText = "未签到";
        } else {
            typeTitle.setText("课堂即将结束，签退后休息会吧！");
            signText = "签退";
            tvSignType.setText(signText);
            finishSignText = "签退成功";
            notAvailableSignText = "未签退";
        }

        // Finished task: the result panel is shown in place over the gray layer, the sign button
        // and music icon are hidden, and the text says whether this student signed.
        if (presenter.isFinish()) {
            clSigned.setVisibility(View.VISIBLE);
            clSigned.setTranslationY(0);
            ivMusic.setVisibility(View.GONE);
            llSign.setVisibility(View.GONE);
            viewGray.setVisibility(View.VISIBLE);
            tvSignSuccess.setText(presenter.isSigned() ? finishSignText : notAvailableSignText);
        } else {
            // Open task: the signed state alone chooses between the button and the panel, and
            // tvWaitOther shows only during sign-in.
            volumeWaveView.setVisibility(View.VISIBLE);
            ivMusic.setVisibility(View.VISIBLE);
            clSigned.setVisibility(presenter.isSigned() ? View.VISIBLE : View.GONE);
            viewGray.setVisibility(presenter.isSigned() ? View.VISIBLE : View.GONE);
            llSign.setVisibility(presenter.isSigned() ? View.GONE : View.VISIBLE);
            tvWaitOther.setVisibility(presenter.isEndClass() ? View.GONE : View.VISIBLE);
            // An unsigned student's panel is parked above the screen, ready for doSignedAnim.
            if (!presenter.isSigned()) {
                clSigned.setTranslationY(-translationY);
            }
            setMusicState();
            addVolumeListener();

        }

        // Runs after both branches, so the assistant text overrides the sign result and the wait
        // hint is hidden.
        if(RoleJudgmentHelper.getInstance().isAssistant()){
            tvSignSuccess.setText("助教无需签到");
            tvWaitOther.setVisibility(View.GONE);
        }


        setSignNumView();
    }

    @Override
    public void setSignNumView() {
        signedView.setSignedNum(presenter.getSignedNum());
        signedView.setTotalNum(presenter.getTotalNum());
        signedView.apply();
    }

    @Override
    public void onSignSuccess() {
        // For sign-out this defers to onBackPressed, which closes the page only when the
        // presenter's flags allow it. Otherwise the button is swapped for the panel, which slides
        // in.
        if (presenter.isEndClass()) {
            onBackPressed();
        } else {
            llSign.setVisibility(View.GONE);
            clSigned.setVisibility(View.VISIBLE);
            viewGray.setVisibility(View.VISIBLE);

            doSignedAnim();
        }
    }

    private void doSignedAnim() {
        // Example: on a 1920-pixel screen the panel moves from -1920 to 0 over 300 ms at a steady
        // rate.
        ValueAnimator animator = ValueAnimator.ofInt(-translationY, 0);
        animator.addUpdateListener(valueAnimator -> {
            int animatedValue = (Integer) valueAnimator.getAnimatedValue();
            clSigned.setTranslationY(animatedValue);
        });
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void setMusicState() {
        // The rotation starts after an 800 ms delay; clear() removes the pending runnable if the
        // page closes first.
        if (presenter.musicIsOpen()) {
            //启动音乐动画
            ivMusic.postDelayed(mRunnableAnim, 800);
        }

    }

    private void addVolumeListener() {
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(stuVoiceListener);
    }

    /**
     * Kept in a field so that onMyDestroy removes the same instance that addVolumeListener
     * registered.
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener stuVoiceListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
        @Override
        public void onVolume(int volume) {
            super.onVolume(volume);
            showVolumeWave(volume);

        }
    };

    private void showVolumeWave(int volume) {
        // The view is null only before findView has run.
        if (volumeWaveView != null) {
            volumeWaveView.drawVolume(volume);
        }
    }

    protected ObjectAnimator mObjectAnimator;
    protected Runnable mRunnableAnim = new Runnable() {
        @Override
        public void run() {
            startMusicAnim();
        }
    };

    protected boolean mIsRestart = false;

    /**
     * 开始动画
     */
    @Override
    public void startMusicAnim() {

        // Built once and reused: one full turn per 1000 ms, repeated indefinitely until
        // pauseMusicAnim cancels it. Calling start() again begins from 0 degrees.
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360.0f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }

        mObjectAnimator.start();
    }

    /**
     * 暂停动画
     */
    @Override
    public void pauseMusicAnim() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    @Override
    public void finishPage(boolean intentToFeedBackPage) {

        boolean formalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();//预备转正式

        // When true, the presenter is asked for the feedback page only on sign-out, and the page
        // then closes.
        if (intentToFeedBackPage) {
            if (presenter.isEndClass()) {
                presenter.notifyShowFeedBackPage();
            }
            finish();
        } else {
            //预备转正式时发送退出课堂事件
            if (formalToOne) {
                // On this branch the page is not finished; only the message is sent.
                ContextMessage.sendMsg("exit_class_room", true);
            } else {
                finish();
            }
        }
    }

    @Override
    public void restartPage() {
        // clear() runs here before mIsRestart is set, and onMyDestroy then skips its own clear()
        // call, so the floating window and music callbacks are torn down only once.
        clear();
        mIsRestart = true;
        finish();
    }

    @Override
    public void onMsgEvent(String action, Object o) {
        super.onMsgEvent(action, o);
        if (TextUtils.equals(action, "prepare_tool_class_syn")) {
            // The payload must be a PrePareToolTaskModule, otherwise the cast throws
            // ClassCastException.
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) o, presenter.getParentTaskId());
        } else if (TextUtils.equals(action, "action_new_syn_task")) {
            // Tears down now, then sets isClear so that any later onMyDestroy call returns
            // immediately instead of repeating the teardown.
            onMyDestroy();
            isClear = true;
        }
    }

    private void clear() {
        FloatingWindowHelper.getInstance().doFloatingWindow(false);
        if (ivMusic != null) {
            ivMusic.clearAnimation();
            ivMusic.removeCallbacks(mRunnableAnim);
        }
    }

    @Override
    public void onBackPressed() {
        boolean formalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        // Back does nothing while sign-in is still open, and a finished task closes normally. For
        // sign-out, formal-to-class or formal-to-one classes need isSigned(), other classes need
        // isSignOutSuccess(), and the feedback page is requested before closing.
        if (presenter.isFinish()) {
            super.onBackPressed();
        } else if (presenter.isEndClass()) {
            if (StudentClassRoomConfig.getInstance().isFormalToClass() || formalToOne) {
                if (presenter.isSigned()) {
                    notifyShowFeedBackPage();
                    super.onBackPressed();
                }
            }else {
                if(presenter.isSignOutSuccess()){
                    notifyShowFeedBackPage();
                    super.onBackPressed();
                }
            }
        }

    }

    private void notifyShowFeedBackPage() {
        presenter.notifyShowFeedBackPage();
    }

    private boolean isClear;

    /**
     * Returns true only when it finished the page; a finished task or an inactive teacher leaves
     * the page open.
     */
    public boolean syncTimeOut() {
        if (presenter.isFinish()) {
            return false;
        }
        if (!presenter.isTeaActive()) {
            HLog.d(TAG, "收到同步超时退出消息，定时任务发起的点到或者提前签退老师不在时，不退出不关闭");
            return false;
        }

        HLog.d(TAG, "收到同步超时退出消息，finish");
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat clicks are dropped, but they are still reported to the click tracker before
        // returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Only the sign button reaches the presenter, and every click is tracked.
        if (v.getId() == R.id.ll_sign) {//签到
            presenter.doSign();
        }


        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onMyDestroy() {
        // Set after an action_new_syn_task teardown so that the teardown does not run twice.
        if (isClear) {
            return;
        }
        super.onMyDestroy();
        // Closes the camera, detaches the volume listener, and resets the sign and classroom flags
        // that were set while the page was open.
        ContextMessage.sendMsg("action_stu_close_camera", "");
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(stuVoiceListener);
        SignStatusHelper.getInstance().doSign(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);

        if (!mIsRestart) {//是否重新拉起点到页面
            clear();
        }
        // Skipped after a successful sign-out; in every other case the refresh message carries
        // false.
        if (!presenter.isSignOutSuccess()) {
            HLog.d(TAG, "签到通知刷新：isFinish=" + presenter.isFinish() + ",signType end class=" + presenter.isEndClass());
            ContextMessage.sendMsg("stu_refresh_sign_status", false);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkChangeType) {

    }
}
