/*
 * Fills its area below a sine-shaped top edge and redraws itself every 50 ms, shifting the wave
 * each frame so it appears to roll. The colour comes from android:color, green when absent.
 */
package com.xh.red_green_light.tea.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One coloured section of the panel (android:color): filled below a wavy top edge that rolls
 * while it is shown.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        paint.setColor(array.getColor(0, Color.GREEN));
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view not yet laid out draws nothing and, returning early, schedules no next frame.
        if (width == 0 || height == 0) {
            return;
        }
        // Amplitude is 4 dp but at most a quarter of the height: at density 2 and height 20 px it
        // is 5 px, not 8.
        float amplitude = Math.min(height / 4f, getResources().getDisplayMetrics().density * 4);
        path.reset();
        path.moveTo(0, height);
        // One full sine period spans the width, sampled every 4 px; the crest sits at y 0 and the
        // trough at twice the amplitude.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, amplitude + amplitude * (float) Math.sin(2 * Math.PI * x / width + phase));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        phase += 0.1f;
        // Each draw schedules the next, so the motion runs while the view keeps drawing; phase
        // grows 0.1 rad per frame, about 2 rad per second.
        postInvalidateDelayed(50);
    }
}
