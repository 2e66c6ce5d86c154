/*
 * Inflates a horizontally draggable panel over the given parent that shows a vertical bar of
 * remaining, red and green segments and a count-up timer. The segment heights come from layout
 * weights equal to the counts. The timer text is refreshed once per second by a self-reposting
 * Handler task. WaveScrollView reports each finished drag or fling through onScrollChange, which
 * snaps the panel open or shut and fades the timer. Clicks on the segments or the timer are
 * forwarded to a ClickListener and passed to the click tracking helper.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.player.widget.ShadowDrawable;
import com.xh.red_green_light.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

public class RedGreenWaveController implements WaveScrollView.IScrollChange, View.OnClickListener, View.OnAttachStateChangeListener {

    private final WaveScrollView waveScrollView;
    private final TextView tvRemainView;
    private final WaveView waveViewGreen;
    private final WaveContainer waveContainer;
    private final WaveView waveViewRed;
    private final TextView tvTimer;
    private ClickListener listener;
    /**
     * Upper bound for green + red in updateData; setTotalCount keeps it at 1 or more.
     */
    private int totalCount = 1;
    private final Handler timerHandler = new Handler();
    /**
     * Reposts itself every 1000 ms, so one call starts an endless chain that only resetTimer or
     * detaching from the window removes.
     */
    private final Runnable timeRefreshTask = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            long l = currentTimeMillis - timerStartTime;
            tvTimer.setText(TimeUtil.second2Time((int) l));
            timerHandler.postDelayed(timeRefreshTask, 1000);
        }
    };
    private long timerStartTime;

    public RedGreenWaveController(ViewGroup parent) {
        waveScrollView = (WaveScrollView) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_green_red, parent, false);

        waveContainer = waveScrollView.findViewById(R.id.wave_container);
        tvRemainView = waveContainer.findViewById(R.id.tv_wave_top);
        waveViewGreen = waveContainer.findViewById(R.id.wave_view_green);
        tvTimer = waveScrollView.findViewById(R.id.tv_count_timer);
        tvTimer.setOnClickListener(this);
        waveViewRed = waveContainer.findViewById(R.id.wave_view_red);
        tvRemainView.setOnClickListener(this);
        waveViewGreen.setOnClickListener(this);
        waveViewRed.setOnClickListener(this);

        // Sizes are still zero here, so positioning waits for the posted block below, which runs
        // after layout.
        ViewUtil.addView(parent, waveScrollView, ViewUtil.ViewLevel.HIGH);
        View childAt = waveScrollView.getChildAt(0);
        waveScrollView.post(() -> {
            View panel = (View) waveContainer.getParent().getParent();
            ShadowDrawable.setShadowDrawable(panel,
                    panel.getWidth() / 2,
                    Color.parseColor("#60000000"),
                    Utils.getPixelsFromDp(8),
                    0, 0);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) waveScrollView.getLayoutParams();
            // Centres the panel vertically, e.g. parent 1000 px high and panel 400 px gives a top
            // margin of 300.
            params.topMargin = parent.getHeight() / 2
                    - waveScrollView.getHeight() / 2;


            // Sets the scroll limit width - leftOffset, e.g. width 500, panel right edge 400 and
            // 16 dp = 48 px gives leftOffset 148 and a limit of 352.
            int leftOffset = waveScrollView.getWidth() - panel.getRight() + DensityUtil.dp2px(16);
            waveScrollView.setLeftOffset(leftOffset);
            waveScrollView.setLayoutParams(params);
            childAt.setVisibility(View.VISIBLE);
        });
        // This runs before the posted block, so the content stays hidden until it has been
        // measured and placed.
        childAt.setVisibility(View.INVISIBLE);

        // The scroll view calls its end callback without a null check, so this must be set before
        // any touch arrives.
        waveScrollView.setScrollChange(this);
        waveScrollView.addOnAttachStateChangeListener(this);
        // Sets the start time and runs the first tick right away.
        resetTimer();
    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) waveScrollView.getParent();
        if (parent != null) {
            parent.removeView(waveScrollView);
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置总数，至少为 1
     *
     * @param total 总数
     */
    public void setTotalCount(int total) {
        this.totalCount = Math.max(1, total);
        // Resets both counts, so the whole bar shows as remaining.
        updateData(0, 0);
    }

    public void updateData(int greenCount, int redCount) {
        // The check runs before negative counts are clamped to 0, so a negative count can pass it.
        if (greenCount + redCount > totalCount) {
            return;
        }

        greenCount = Math.max(0, greenCount);
        redCount = Math.max(0, redCount);

        // E.g. total 10, green 3, red 2 gives remaining 5, and the bar is split into weights 5, 2
        // and 3.
        int remainCount = totalCount - greenCount - redCount;
        tvRemainView.setText(String.valueOf(remainCount));
        updateWeight(tvRemainView, remainCount);
        updateWeight(waveViewRed, redCount);
        updateWeight(waveViewGreen, greenCount);
    }

    public void expand() {
        waveScrollView.smoothScrollTo(0);
    }

    public void close() {
        waveScrollView.smoothScrollTo(waveScrollView.getWidth());
    }

    private void updateWeight(View view, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = weight;
        // A height of 0 lets the LinearLayout split the free height by weight alone; a count of 0
        // gives a segment no height.
        layoutParams.height = 0;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onScrollChange() {
        // Stops any earlier fade so its end listener cannot hide the timer after the panel has
        // been reopened.
        tvTimer.animate().cancel();
        // Closes once the panel has been dragged past a third of its width, e.g. width 300 closes
        // when scrollX is above 100.
        if (waveScrollView.getScrollX() > waveScrollView.getWidth() / 3.0f) {
            close();
            tvTimer.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tvTimer.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            expand();
            tvTimer.setVisibility(View.VISIBLE);
            // Clearing the listener keeps the fade-out's hide step from running when this fade-in
            // ends.
            tvTimer.animate().alpha(1.0f).setDuration(500).setListener(null);
        }
    }

    public void setVisible(boolean visible) {
        waveScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return waveScrollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is still tracked, but it is not routed.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v == waveViewGreen) {
            listener.onGreenClick(v);
        } else if (v == waveViewRed) {
            listener.onRedClick(v);
        } else if (v == tvRemainView) {
            listener.onRemainClick(v);
        } else if (v == tvTimer) {
            listener.onTimeClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Stops the timer chain; nothing in onViewAttachedToWindow restarts it, but resetTimer
        // does.
        timerHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Milliseconds since the last resetTimer.
     */
    public long getDuration() {
        return System.currentTimeMillis() - timerStartTime;
    }

    public void resetTimer() {
        timerStartTime = System.currentTimeMillis();
        // Removes the pending tick before starting again, so only one chain runs.
        timerHandler.removeCallbacks(timeRefreshTask);
        timeRefreshTask.run();
    }

    public interface ClickListener {

        void onGreenClick(View view);

        void onRedClick(View view);

        void onRemainClick(View view);

        void onTimeClick();
    }
}
