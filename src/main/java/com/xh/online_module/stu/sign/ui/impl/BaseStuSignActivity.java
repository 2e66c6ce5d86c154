package com.xh.online_module.stu.sign.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.online_module.R;
import com.xh.online_module.stu.sign.presenter.impl.StuSignPresenter;
import com.xh.online_module.stu.sign.ui.IStuSignView;
import com.xh.online_module.tea.widget.PopupSignLinearLayout;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.widget.VolumeWaveSurfaceView;
import com.xh.sign.tea.bean.SignState;

import java.util.Locale;

/**
 * The student's sign-in page of the classroom's voice sign-in, opened with the task ("taskId"),
 * its voice room ("roomId") and the classroom's name ("classroomName"). It loads the task, then
 * shows the sign tab (StuSignTabFragment) until the student has signed, and after that the
 * signed count with the others' sign-in bubbles.
 */
public abstract class BaseStuSignActivity extends BaseActivity<IStuSignView, StuSignPresenter> implements IStuSignView {
    protected final String TAG = getClass().getSimpleName();

    protected String mTaskId;
    protected String mRoomId;
    protected int mIsFinish;
    /**
     * A SignState code, kept in step with signStateResBean by setSignState.
     */
    protected int mIsSign;
    protected SignStateInfo signStateResBean;

    protected View mHeadLayout;
    protected TextView mSignNumTv;
    protected ImageView mMusicIv;
    protected View mStuStartBgIv;
    protected VolumeWaveSurfaceView mVolumeWaveView;
    protected PopupSignLinearLayout mPopupSignLinearLayout;
    protected ObjectAnimator mObjectAnimator;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_un_finish_sign;
    }

    @Override
    public StuSignPresenter initPresenter() {
        return new StuSignPresenter();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mRoomId = intent.getStringExtra("roomId");
        mHeadLayout = generateFindViewById(R.id.stu_sign_head_ll);
        mSignNumTv = generateFindViewById(R.id.stu_sign_num_tv);
        mMusicIv = generateFindViewById(R.id.stu_sign_music_image_view);
        mStuStartBgIv = generateFindViewById(R.id.stu_start_bg_iv);
        mVolumeWaveView = generateFindViewById(R.id.stu_volume_wave_view);
        mPopupSignLinearLayout = generateFindViewById(R.id.stu_sign_popup_ll);
        ((TextView) generateFindViewById(R.id.tv_class_name)).setText(intent.getStringExtra("classroomName"));
        // Loading starts only once the views are bound. The reply arrives through showData or
        // getSignTaskFailed.
        presenter.getSignTask(mTaskId);
    }

    public abstract void signSuccess();

    /**
     * The sign tab reports the student signed.
     */
    public void setSignState() {
        // The state is also written into the loaded task info, when it is already there, so later
        // reads of it see the student as signed.
        mIsSign = SignState.SIGNED_STATE.getCode();
        if (signStateResBean != null) {
            signStateResBean.setIsSign(mIsSign);
        }
    }

    /**
     * After signing the student talks in the voice room: the call volume is raised if it is low.
     */
    public void checkVolume() {
        presenter.setCallVolume();
    }

    @Override
    public void getSignTaskFailed() {
        // Without the task there is nothing to show, so the page closes.
        finish();
    }

    @Override
    public void showTaskDeleted() {
        ToastUtils.showShort(getString(R.string.task_has_delete));
        finish();
    }

    protected void showChatView(int classroomStuCnt, int signedStuCnt) {
        mHeadLayout.setVisibility(View.VISIBLE);
        // Shows signed over total; for example 12 signed of 40 reads "12/40人".
        mSignNumTv.setText(String.format(Locale.getDefault(), "%d/%d人", signedStuCnt, classroomStuCnt));
    }

    protected void addSignTabFragment() {
        StuSignTabFragment fragment = new StuSignTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from a network reply after the activity saved its
        // state. The tab may then be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_sign_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Leaves the sign tab for the signed view: the count, and the bubbles of who signs next.
     */
    protected void addStuChatFragment() {
        // The tab is found by its container. When none is there, only the count is shown.
        Fragment signTab = getSupportFragmentManager().findFragmentById(R.id.fl_sign_content);
        if (signTab != null) {
            getSupportFragmentManager().beginTransaction().remove(signTab).commitAllowingStateLoss();
        }
        // The count needs the loaded task; until it arrives the head keeps its current state.
        if (signStateResBean != null) {
            showChatView(signStateResBean.getClassroomStuCnt(), signStateResBean.getSignedStuCnt());
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkChangeType) {
    }
}
