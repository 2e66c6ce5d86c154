package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.zhitongyunle.xh_handwriting.MotionEventCallback;

/**
 * The handwriting view of the synced screens: besides local writing it replays the points another
 * device sends (pourIntoTouchEvent) and shows where that pen is (drawPenMark / clearMark).
 */
public class SyncHandWritingView extends InterceptHandWritingView {

    private static final float MARK_RADIUS = 8f;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean markVisible;
    private float markX;
    private float markY;
    private MotionEventCallback motionEventCallback;

    public SyncHandWritingView(Context context) {
        this(context, null);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes the pen of a received point (colour, size, rubber) and moves the pen mark to it; the
     * mark hides when the pen lifts.
     */
    public void drawPenMark(Ma point, float scale) {
        // The received pen settings are applied before the mark moves.
        setPenColor(point.getC());
        setPaintSizeThreshold(point.getS() * scale);
        if (point.isR()) {
            setToRubber();
        } else {
            setToWriting();
        }
        // The scale maps the sender's coordinates onto this view.
        markX = point.getX() * scale;
        markY = point.getY() * scale;
        // The mark stays while the pen is down or moving; up, cancel and code 213 hide it.
        markVisible = point.getE() != MotionEvent.ACTION_UP && point.getE() != MotionEvent.ACTION_CANCEL && point.getE() != 213;
        markPaint.setColor(point.getC());
        invalidate();
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback callback) {
        // Kept so pourIntoTouchEvent can put the callback back after detaching it.
        motionEventCallback = callback;
        super.setMotionEventCallback(callback);
    }

    /**
     * Draws a received point as if it were touched here, even while local writing is off; the
     * point is not handed to the motion callback, which sends local writing on.
     */
    public void pourIntoTouchEvent(MotionEvent event) {
        boolean canDraw = getCanDraw();
        // Drawing is forced on and the callback detached only for this one event; both are
        // restored in reverse order.
        setCanDraw(true);
        super.setMotionEventCallback(null);
        onTouchEvent(event);
        super.setMotionEventCallback(motionEventCallback);
        setCanDraw(canDraw);
        // The event is recycled here, so callers must not use it afterwards.
        event.recycle();
    }

    public void clearMark() {
        markVisible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the mark sits above the writing.
        if (markVisible) {
            canvas.drawCircle(markX, markY, MARK_RADIUS, markPaint);
        }
    }
}
