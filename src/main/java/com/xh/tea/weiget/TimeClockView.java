/*
 * Shows a duration as mm:ss in a single child TextView. While running, a self-reposting tick
 * redraws the current time minus mBaseTime once per second for as long as mRunning holds. stop()
 * clears the flag and removes any pending tick. setRegularTime stops the clock first, so a tick
 * cannot later overwrite the fixed value.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * A mm:ss clock: either running from a start time (setBaseTime, start, stop) or showing a fixed
 * duration (setRegularTime). Its text color is given as a color resource.
 */
public class TimeClockView extends FrameLayout {
    private final TextView mTimeTv;
    private long mBaseTime;
    private boolean mRunning;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                showTime(System.currentTimeMillis() - mBaseTime);
                postDelayed(this, 1000);
            }
        }
    };

    public TimeClockView(Context context) {
        this(context, null);
    }

    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimeTv = new TextView(context);
        addView(mTimeTv);
        showTime(0);
    }

    public void setTextColor(int colorResId) {
        mTimeTv.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setBaseTime(long baseTime) {
        mBaseTime = baseTime;
        showTime(System.currentTimeMillis() - baseTime);
    }

    public void setRegularTime(long duration) {
        stop();
        showTime(duration);
    }

    public void start() {
        // Removing any pending tick first stops a repeated start() from running two tick chains
        // that would each redraw every second.
        removeCallbacks(mTick);
        mRunning = true;
        post(mTick);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    private void showTime(long duration) {
        // A negative duration, such as a base time in the future, shows 00:00. 125000 ms gives 125
        // s, shown as 02:05, and more than 99 minutes widens the minutes to three digits.
        long seconds = Math.max(0, duration) / 1000;
        mTimeTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain so it does not keep reposting itself after the view leaves the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
