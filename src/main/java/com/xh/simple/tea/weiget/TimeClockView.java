/*
 * Shows a duration as minutes:seconds. start shows the time since the base time at once, then
 * posts itself on this view again every 1000 ms while mRunning is set. stop clears the flag and
 * removes the pending tick, and it also runs when the view leaves the window. setRegularTime stops
 * the ticking and shows a fixed duration.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.util.Utils;

import java.util.Locale;

/**
 * 作答用时 mm:ss：setBaseTime 后 start 每秒走一次，setRegularTime 显示固定用时
 */
public class TimeClockView extends AppCompatTextView {
    private long mBaseTime;
    private boolean mRunning;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showTime(System.currentTimeMillis() - mBaseTime);
            if (mRunning) {
                postDelayed(this, 1000L);
            }
        }
    };

    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param baseTime 开始计时的时刻(毫秒)
     */
    public void setBaseTime(long baseTime) {
        mBaseTime = baseTime;
    }

    /**
     * 停止计时并显示固定用时(毫秒)
     */
    public void setRegularTime(long usedTime) {
        stop();
        showTime(usedTime);
    }

    public void start() {
        // Stopping first keeps a second start call from leaving two tick chains running.
        stop();
        mRunning = true;
        mTick.run();
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    /**
     * @param colorRes 颜色资源
     */
    @Override
    public void setTextColor(int colorRes) {
        super.setTextColor(Utils.getColor(colorRes));
    }

    private void showTime(long millis) {
        // A negative value shows 00:00. For example, 125000 ms is 125 s and shows as 02:05.
        // Minutes are not capped at 59, so 3725 s reads 62:05.
        long seconds = Math.max(0, millis) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
