/*
 * Registers a hands-up status listener at construction and keeps that same object so clearAll can
 * remove it. Each status marks the hands key selected only when the value is 1, then runs the
 * refresh callback if one was given.
 */
package com.xh.hoverbtnstu.rule.smart;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;

/**
 * The hands key shows as raised (selected) while the student's hand is up, until the teacher
 * answers it.
 */
public class HandPermissionOnlineRule {
    private final HandsBtnView mHandsBtnView;
    private final Runnable mRefreshRunnable;
    /**
     * Storing one method reference gives add and remove the same instance; a fresh
     * this::setHandsUp at removal would be a different object.
     */
    private final StuTutorHandsUpHelper.OnHandsUpStatusListener mHandsUpStatusListener = this::setHandsUp;

    public HandPermissionOnlineRule(HandsBtnView handsBtnView, Runnable refreshRunnable) {
        this.mHandsBtnView = handsBtnView;
        this.mRefreshRunnable = refreshRunnable;
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mHandsUpStatusListener);
    }

    private void setHandsUp(int handsUp) {
        mHandsBtnView.setSelected(handsUp == 1);
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
    }

    public void clearAll() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mHandsUpStatusListener);
    }
}
