/*
 * Extends the handwriting view so that pen, size, draw type, rubber, clear, motion and shape
 * events all pass through one RecordHandWritingListener, installed on the superclass as its only
 * motion and geometry callback. Callbacks set from outside are added to that listener instead of
 * replacing it. Swapping in a recorder moves the callbacks gathered so far across to it. While a
 * finger is down, the view draws a small dot in the pen color at the touch point.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.MotionEventCallback;

/**
 * The handwriting view whose writing can be recorded: everything it does (touches, pen, clear,
 * shapes) goes to its RecordHandWritingListener, which hands it on to every callback registered
 * here and to the recorder set with setHandWritingListener. It also shows the pen mark of the
 * last touch point unless hidePenMark is set.
 */
public class MakerHandWritingView extends HandWritingView {

    /**
     * Radius of the touch dot, in canvas pixels.
     */
    private static final float MARK_RADIUS = 6f;
    private RecordHandWritingListener handWritingListener = new RecordHandWritingListener();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When false, onTouchEvent returns false at once: nothing is drawn, the dot does not move, and
     * the gesture is left to other views.
     */
    private boolean touchEnable = true;
    /**
     * True from a touch down or move until the next up or cancel.
     */
    private boolean markVisible;
    private boolean hidePenMark;
    private boolean useOriginRubber;
    private float markX;
    private float markY;

    public MakerHandWritingView(Context context) {
        this(context, null);
    }

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Installs the default listener so events are forwarded even if no recorder is ever set.
     */
    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHandWritingListener(handWritingListener);
    }

    /**
     * The new listener takes over the callbacks registered so far and gets every event from now on.
     */
    public void setHandWritingListener(RecordHandWritingListener listener) {
        if (listener != handWritingListener) {
            listener.copyListenersFrom(handWritingListener);
        }
        handWritingListener = listener;
        listener.bindHandWritingView(this);
        super.setMotionEventCallback(listener);
        super.setGeometryViewListener(listener);
    }

    /**
     * Adds rather than replaces: the superclass keeps handWritingListener as its callback, and
     * that listener passes each event on to every callback added this way.
     */
    @Override
    public void setMotionEventCallback(MotionEventCallback callback) {
        handWritingListener.addMotionEventCallback(callback);
    }

    @Override
    public void setGeometryViewListener(IGeometryViewListener listener) {
        handWritingListener.addGeometryViewListener(listener);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public boolean isMarkVisible() {
        return markVisible;
    }

    public void setMarkVisible(boolean markVisible) {
        this.markVisible = markVisible;
        invalidate();
    }

    public boolean getHidePenMark() {
        return hidePenMark;
    }

    public void setHidePenMark(boolean hidePenMark) {
        this.hidePenMark = hidePenMark;
        invalidate();
    }

    public boolean getUseOriginRubber() {
        return useOriginRubber;
    }

    public void setUseOriginRubber(boolean useOriginRubber) {
        this.useOriginRubber = useOriginRubber;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        markX = event.getX();
        markY = event.getY();
        // The dot shows for down and move events and hides on up or cancel; setMarkVisible also
        // triggers a redraw.
        setMarkVisible(event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        return super.onTouchEvent(event);
    }

    @Override
    public void setPenColor(int color) {
        super.setPenColor(color);
        // Keeps the dot the same color as the pen.
        markPaint.setColor(color);
        // Each of these setters passes the change to the listener only after the superclass has
        // applied it.
        handWritingListener.onPenColorChange(color);
    }

    @Override
    public void setPaintSizeThreshold(float size) {
        super.setPaintSizeThreshold(size);
        handWritingListener.onPaintSizeThresholdChange(size);
    }

    @Override
    public void setDrawType(DrawType type) {
        super.setDrawType(type);
        handWritingListener.onDrawTypeChange(type);
    }

    @Override
    public void setToRubber() {
        super.setToRubber();
        handWritingListener.setToRubber();
    }

    @Override
    public void clear() {
        super.clear();
        // If the superclass constructor calls clear(), this field is still null at that point,
        // because field initializers run after super() returns.
        if (handWritingListener != null) {
            handWritingListener.onClear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the strokes so the dot sits on top of them. It is hidden while the rubber is
        // active or when hidePenMark is set.
        if (markVisible && !hidePenMark && !isRubber()) {
            canvas.drawCircle(markX, markY, MARK_RADIUS, markPaint);
        }
    }
}
