/*
 * Tracks whether the player is playing and forwards it to the hands button. Each change also sends
 * the opposite value under "SHOW_OR_HIDE_SYN_HEAD_BAR" through ContextMessage and then runs the
 * refresh runnable. clearAll removes the listener from StuPlayerStatusHelper.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.util.Log;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;

/**
 * 播放状态逻辑
 */
public class PlayStatusSmartRule {
    private static final String TAG = "PlayStatusOnlineRule";
    private BtnLayout mBtnLayout;
    private HandsBtnView mHandsBtnView;
    private Runnable mRefreshRunnable;
    //是否正在播放
    private boolean mIsPlaying = true;

    public PlayStatusSmartRule(HandsBtnView mHandsBtnView, Runnable mRefreshRunnable) {
        this.mHandsBtnView = mHandsBtnView;
        this.mRefreshRunnable = mRefreshRunnable;
        initListener();
        // The initial state comes from mIsPlaying's default of true, not from a query to
        // StuPlayerStatusHelper.
        initView();
    }

    public void clearAll() {
        StuPlayerStatusHelper.getInstance().removePlayStatusListener( mOnPlayStatusListener);
    }

    private void initListener() {
        StuPlayerStatusHelper.getInstance().addPlayStatusListener(mOnPlayStatusListener);
    }

    private void initView() {
        setPlayStatus(mIsPlaying);
    }

    private void setPlayStatus(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mHandsBtnView.setPlaying(isPlaying);
    }

    private StuPlayerStatusHelper.OnPlayStatusListener mOnPlayStatusListener = isPlaying -> {
        Log.d(TAG, "onStatus: isPlaying: " + isPlaying);
        setPlayStatus(isPlaying);
        // The flag is inverted: playing true sends false, and stopped sends true.
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", !isPlaying);
        // A null runnable is allowed; the state is still applied.
        if (mRefreshRunnable != null) mRefreshRunnable.run();
    };
}
