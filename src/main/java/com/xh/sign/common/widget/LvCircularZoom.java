/*
 * Draws three dots across the view's width and animates them. A looping animator moves a phase
 * from 0 to 3 every 1.2 seconds; each frame stores the phase and redraws. onDraw sizes each dot by
 * its distance to the phase, wrapping so the third dot leads back to the first.
 */
package com.xh.sign.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading view: three dots in a row that grow and shrink one after another.
 */
public class LvCircularZoom extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LvCircularZoom(Context context) {
        this(context, null);
    }

    public LvCircularZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff22a565);
    }

    public void startAnim() {
        // The animator is built once and reused, so repeated startAnim calls restart the same one
        // instead of adding more update listeners.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 3f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach ends the endless redraws once the view leaves the window; startAnim
        // can run it again later.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / 3f;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // the dot whose turn it is has full size, the others shrink with their distance to it
            float distance = Math.min(Math.abs(phase - i), 3 - Math.abs(phase - i));
            // With phase 2.5, dot 0 has distance min(2.5, 0.5) = 0.5 and size factor 1 - 0.5/1.5 ≈
            // 0.67, while dot 1 has distance 1.5, factor 0, raised to the 0.3 floor.
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * Math.max(0.3f, 1 - distance / 1.5f), paint);
        }
    }
}
