/*
 * Horizontal scroll container whose content the user drags sideways, with scrollX clamped between
 * 0 and width - leftOffset. Touch moves scroll the content directly. A fling is continued by an
 * animator that produces shrinking per-frame steps. When a drag ends without a fling, when a fling
 * ends, or when the fling hits either bound, scrollChangeTask tells the IScrollChange owner, which
 * then calls smoothScrollTo to snap. Only the two-argument constructor sets up the gesture
 * detector and the animator update listener.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.xh.common.util.Utils;

/**
 * <pre>
 *     desc   : 波浪面板
 * </pre>
 */
public class WaveScrollView extends FrameLayout {
    private final WaveViewGestureListener
            gestureListener = new WaveViewGestureListener();
    private final ValueAnimator valueAnimator = new ValueAnimator();
    GestureDetector gestureDetector;
    boolean intercept;
    private int leftOffset;
    private float lastX;
    private float lastEventX;
    private IScrollChange scrollChange;
    /**
     * Calls scrollChange without a null check, so setScrollChange must come before any gesture
     * ends.
     */
    private final Runnable scrollChangeTask = new Runnable() {
        @Override
        public void run() {
            scrollChange.onScrollChange();
        }
    };

    public WaveScrollView(Context context) {
        super(context);
    }

    /**
     * Fling steps go through scrollBy, and scrollBy calls scrollTo, so the overridden bound check
     * applies to them.
     */
    public WaveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureListener.setOnChangeScrollCall(new OnChangeScrollCall() {
            @Override
            public void changeScroll(int scr) {
                scrollBy(scr, 0);
            }

            @Override
            public void scrollEnd() {
                scrollChangeTask.run();
            }
        });
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        valueAnimator.addUpdateListener(animation -> {
            // Uses the clamping helper rather than scrollTo, so a snap never triggers the
            // fling-end report.
            checkedScrollTo((Integer) animation.getAnimatedValue(), 0);
        });
    }

    public WaveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void smoothScrollTo(int dis) {
        int absDis = getScrollX() - dis;
        if (absDis == 0) {
            return;
        }
        // 3 ms per pixel, e.g. a snap from 0 to 300 takes 900 ms.
        valueAnimator.setDuration(Math.abs(absDis) * 3);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setIntValues(getScrollX(), dis);
        valueAnimator.start();
    }

    public void setScrollChange(IScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    private void checkedScrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getWidth() - leftOffset)), y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gestureListener.cancel();
        valueAnimator.cancel();
        // Drops a pending end report so it cannot fire on a detached view.
        getHandler().removeCallbacks(scrollChangeTask);
    }

    private float computeEvX(MotionEvent event) {
        float deltaX = event.getX() - lastX;
        // -1 marks the lack of a previous point, so the first move after a down event scrolls by
        // 0.
        if (lastX == -1) {
            deltaX = 0;
        }
        lastX = event.getX();
        return deltaX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                lastEventX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercept) {
                    return true;
                }
                // Moves to the right of the visible content edge are left to the children.
                if (outDrawRect(ev.getX())) {
                    return false;
                }
                // Takes over the gesture once the finger has moved more than the touch slop from
                // the down point; later moves then go to onTouchEvent.
                if (Math.abs(ev.getX() - lastEventX)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    intercept = true;
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any new touch stops a running fling or snap, so the finger takes control at once.
        gestureListener.cancel();
        valueAnimator.cancel();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (outDrawRect(event.getX())) {
                    return false;
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                getHandler().removeCallbacks(scrollChangeTask);
                // Negated so the content follows the finger, e.g. lastX 100 and x 130 gives
                // scrollBy(-30).
                scrollBy((int) -computeEvX(event), 0);
                break;
            default:
                lastX = -1;
                // Posted rather than run, and the switch runs before the detector on purpose: an
                // up that becomes a fling reaches onFling, which removes this post, so only the
                // fling's end reports.
                getHandler().post(scrollChangeTask);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    protected boolean outDrawRect(float x) {
        // E.g. right 500 and scrollX 200 puts every x above 300 outside the content.
        return x > getRight() - getScrollX();
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxScroll = getWidth() - leftOffset;
        int scrollX = Math.max(0, Math.min(x, maxScroll));
        super.scrollTo(scrollX, y);
        // When a fling reaches either bound, it is stopped and the end is reported at once instead
        // of waiting for the animation.
        if ((scrollX == maxScroll || scrollX == 0)
                && gestureListener.isRunning()) {
            gestureListener.cancel();
            scrollChangeTask.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clears the flag before the children see the down event.
            intercept = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    class WaveViewGestureListener extends BaseGestureListener implements ValueAnimator.AnimatorUpdateListener {

        private static final String TAG = "WaveViewGestureListener";
        private final ValueAnimator valueAnimator = new ValueAnimator();
        private OnChangeScrollCall onChangeScrollCall;

        public WaveViewGestureListener() {
            valueAnimator.setInterpolator(new DecelerateInterpolator(1.2f));

            valueAnimator.addUpdateListener(this);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so this flag keeps a cancelled fling
                // from reporting an end; it is then reset for the next run.
                boolean isCancel;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCancel) {
                        onChangeScrollCall.scrollEnd();
                    }
                    isCancel = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isCancel = true;
                }
            });
        }

        public void setOnChangeScrollCall(OnChangeScrollCall onChangeScrollCall) {
            this.onChangeScrollCall = onChangeScrollCall;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            valueAnimator.cancel();
            return super.onDown(e);
        }

        public void cancel() {
            valueAnimator.cancel();
        }

        public boolean isRunning() {
            return valueAnimator.isRunning();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            getHandler().removeCallbacks(scrollChangeTask);
            // Turns velocity into a starting step per frame, e.g. 2000 px/s with 40 dp = 120 px
            // gives 16, so the steps run from -16 down to 0 over 640 ms.
            int accelX = (int) (velocityX / Utils.getPixelsFromDp(40));
            valueAnimator.setDuration(Math.abs(-accelX) * 40);
            valueAnimator.setIntValues(-accelX, 0);
            valueAnimator.start();
            return false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int scr = (int) animation.getAnimatedValue();
            // Zero steps are skipped, so the last frame scrolls nothing.
            if (scr == 0) {
                return;
            }
            onChangeScrollCall.changeScroll(scr);
        }
    }

    interface IScrollChange {
        void onScrollChange();
    }

    interface OnChangeScrollCall {
        void changeScroll(int scr);

        void scrollEnd();
    }
}
