/*
 * Draws a 90-degree pie slice over the view's full bounds and turns it 6 degrees per frame,
 * redrawing every 50 ms while visible. A full turn therefore takes 60 frames, about 3 seconds.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "synchronising" mark of a sync screen: a sector that turns while the view is shown.
 */
public class SynchronousSectorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStartAngle;

    public SynchronousSectorView(Context context) {
        this(context, null);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#66006FFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mOval.set(0, 0, getWidth(), getHeight());
        canvas.drawArc(mOval, mStartAngle, 90, true, mPaint);
        // A draw made while not visible schedules nothing, which ends the loop; a later redraw
        // starts it again from the stored angle.
        if (getVisibility() == VISIBLE) {
            // Keeps the angle in 0..354; for example, 354 + 6 wraps to 0.
            mStartAngle = (mStartAngle + 6) % 360;
            postInvalidateDelayed(50);
        }
    }
}
