/*
 * Self-assessment dialog shown before submitting. Option taps record a tag and enable confirm, and
 * each button dismisses the dialog and reports to the ClickObserver. With the timer on, a
 * 30-second countdown runs on mTvTimer, the no-feedback button replaces cancel, and reaching zero
 * reports a no-feedback choice. mTimerIsShow comes from the arguments and can be changed later
 * through setTimerIsShow, which restarts the countdown once the views exist. The back key and
 * outside touches cannot close it, so only the buttons or the timer end it.
 */
package com.xh.simple.stu.weiget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.simple_module.R;

/**
 * 上交前的自评：选一项(3 完全掌握、2 基本、1 部分、-1 没有掌握；不评价交的是 0，老师端的自评详情
 * 按 1、2、3、-1 分组)后确定上交。老师收作业或超时时显示 30 秒倒计时，可以不评价直接交，倒计时到了自动不评价上交。
 */
public class SelfCommentDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The order must match the option children in ll_self_comment_options, because initView pairs
     * them by position.
     */
    private static final int[] OPTIONS = {R.string.self_assess_one, R.string.self_assess_two, R.string.self_assess_three, R.string.self_assess_four};
    private static final int TIMER_SECONDS = 30;
    private ClickObserver mClickObserver;
    private boolean mTimerIsShow;
    private boolean mIsJustNowIn;
    /**
     * Starts at -1, but confirm stays disabled until an option is tapped, so confirm only sends -1
     * when the last option was chosen.
     */
    private int mClickTag = -1;
    private int mLeftSeconds = TIMER_SECONDS;
    private TextView mTvTimer;
    private TextView mBtnConfirm;
    private LinearLayout mLlOptions;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the exact tick that was posted.
     */
    private final Runnable mTick = this::tick;

    public void registerClickObserver(ClickObserver clickObserver) {
        mClickObserver = clickObserver;
    }

    public boolean isTimerIsShow() {
        return mTimerIsShow;
    }

    public void setTimerIsShow(boolean timerIsShow) {
        mTimerIsShow = timerIsShow;
        if (mTvTimer != null) {
            // Before initView, mTvTimer is null and only the flag is stored. initView later
            // applies it.
            initTimer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTimerIsShow = arguments.getBoolean("timer_is_show");
            mIsJustNowIn = arguments.getBoolean("is_just_now_in");
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_self_comment_dialog;
    }

    @Override
    protected void initView() {
        mTvTimer = generateFindViewById(R.id.tv_self_comment_timer);
        mBtnConfirm = generateFindViewById(R.id.btn_self_comment_confirm);
        mLlOptions = generateFindViewById(R.id.ll_self_comment_options);
        for (int i = 0; i < OPTIONS.length; i++) {
            TextView option = (TextView) mLlOptions.getChildAt(i);
            option.setText(OPTIONS[i]);
            // 从上到下依次是 3、2、1、-1
            option.setTag(i == OPTIONS.length - 1 ? -1 : OPTIONS.length - 1 - i);
            option.setOnClickListener(this);
        }
        mBtnConfirm.setOnClickListener(this);
        mBtnConfirm.setEnabled(false);
        generateFindViewById(R.id.btn_self_comment_cancel).setOnClickListener(this);
        generateFindViewById(R.id.btn_self_comment_unfeedback).setOnClickListener(this);
        initTimer();
    }

    private void initTimer() {
        // Any pending tick is cancelled first, so calling this again does not run two countdowns.
        mTvTimer.removeCallbacks(mTick);
        mTvTimer.setVisibility(mTimerIsShow ? View.VISIBLE : View.GONE);
        generateFindViewById(R.id.btn_self_comment_unfeedback).setVisibility(mTimerIsShow ? View.VISIBLE : View.GONE);
        generateFindViewById(R.id.btn_self_comment_cancel).setVisibility(mTimerIsShow ? View.GONE : View.VISIBLE);
        if (mTimerIsShow) {
            // Every time the timer is switched on, the count restarts from 30.
            mLeftSeconds = TIMER_SECONDS;
            tick();
        }
    }

    private void tick() {
        // The dialog reports no-feedback with the current flags, the same as the no-feedback
        // button does.
        if (mLeftSeconds <= 0) {
            dismissAllowingStateLoss();
            if (mClickObserver != null) {
                mClickObserver.onUnFeedBackClick(mIsJustNowIn, mTimerIsShow);
            }
            return;
        }
        // Post-decrement shows the value before lowering it. Ticks show 30 down to 1, and the tick
        // after 1 finds 0 and submits, about 30 seconds after start.
        mTvTimer.setText(getString(R.string.self_comment_timer, mLeftSeconds--));
        mTvTimer.postDelayed(mTick, 1000L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the option views get an Integer tag in initView, so the tag is tested before the
        // button ids.
        if (v.getTag() instanceof Integer) {
            mClickTag = (int) v.getTag();
            for (int i = 0; i < mLlOptions.getChildCount(); i++) {
                // Exactly one option stays selected: the tapped view is selected and every other
                // child is cleared.
                mLlOptions.getChildAt(i).setSelected(mLlOptions.getChildAt(i) == v);
            }
            mBtnConfirm.setEnabled(true);
        } else if (id == R.id.btn_self_comment_confirm) {
            dismissAllowingStateLoss();
            if (mClickObserver != null) {
                mClickObserver.onConfirmClick(mIsJustNowIn, mTimerIsShow, mClickTag);
            }
        } else if (id == R.id.btn_self_comment_unfeedback) {
            dismissAllowingStateLoss();
            if (mClickObserver != null) {
                mClickObserver.onUnFeedBackClick(mIsJustNowIn, mTimerIsShow);
            }
        } else if (id == R.id.btn_self_comment_cancel) {
            dismissAllowingStateLoss();
            if (mClickObserver != null) {
                mClickObserver.onCancelClick(mIsJustNowIn);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        // The pending tick is removed with the view, so it cannot fire on a destroyed dialog.
        if (mTvTimer != null) {
            mTvTimer.removeCallbacks(mTick);
        }
        super.onDestroyView();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    /**
     * isFromTimeOut 是否因超时弹出，isShowUnFeedBack 是否可以不评价(收作业或超时)，clickTag 自评结果
     */
    public interface ClickObserver {
        void onConfirmClick(boolean isFromTimeOut, boolean isShowUnFeedBack, int clickTag);

        void onCancelClick(boolean isFromTimeOut);

        void onUnFeedBackClick(boolean isFromTimeOut, boolean isShowUnFeedBack);
    }
}
