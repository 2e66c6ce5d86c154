/*
 * Draws three rings that grow out from the view's centre and fade as they grow. start() stamps a
 * start time and begins redrawing, and each onDraw schedules the next frame about 50 ms later.
 * stop() ends the loop because onDraw then returns before scheduling another frame.
 */
package com.xh.audioanswer.stu.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings spreading out from the record button while the teacher invites this student to answer.
 */
public class WaveView extends View {
    private static final long PERIOD = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The ring outline is 2 dp wide, converted to pixels by the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int ring = 0; ring < 3; ring++) {
            // The rings are a third of a period (500 ms) apart, and phase runs from 0 to 1 every
            // 1500 ms. For example, at elapsed 1200 ring 0 is at 0.8 (alpha 51), ring 1 at 0.13
            // and ring 2 at 0.47, so each ring grows to maxRadius as it fades.
            float phase = ((elapsed + ring * PERIOD / 3) % PERIOD) / (float) PERIOD;
            paint.setColor(Color.argb((int) (255 * (1 - phase)), 0x1E, 0x88, 0xE5));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        postInvalidateDelayed(50);
    }
}
