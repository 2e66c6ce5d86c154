package com.xh.sign.tea.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down from the given seconds on the main thread, telling the listener the seconds left
 * once a second, down to 0.
 */
public class RemainTimerTask {

    public interface OnRemainTimeListener {
        void onRemainTime(long remainTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnRemainTimeListener listener;
    private long remainTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before reporting, so totalTime 3 reports 2, 1, 0; with 0 or less it
            // reports one negative value and stops.
            remainTime--;
            listener.onRemainTime(remainTime);
            if (remainTime > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public RemainTimerTask(long totalTime, OnRemainTimeListener listener) {
        this.remainTime = totalTime;
        this.listener = listener;
        handler.postDelayed(tick, 1000L);
    }

    /**
     * Removes the pending tick; nothing can restart the countdown afterwards.
     */
    public void clearAll() {
        handler.removeCallbacks(tick);
    }
}
