package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.MotionEventCallback;
import com.zhitongyunle.xh_handwriting.ScrollHandWritingView;

/**
 * The handwriting layer over a PDF whose writing can be recorded: like MakerHandWritingView,
 * everything it does goes to its RecordHandWritingListener, which hands it on to the callbacks
 * registered here and to the recorder set with setHandWritingListener.
 */
public class RecordPdfHandWritingView extends ScrollHandWritingView {

    private RecordHandWritingListener handWritingListener = new RecordHandWritingListener();

    public RecordPdfHandWritingView(Context context) {
        this(context, null);
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers the default listener so events are recorded before any recorder is set.
        setHandWritingListener(handWritingListener);
    }

    public void setHandWritingListener(RecordHandWritingListener listener) {
        // Same rules as MakerHandWritingView: no self-copy, and super calls so the listener isn't
        // added to itself.
        if (listener != handWritingListener) {
            listener.copyListenersFrom(handWritingListener);
        }
        handWritingListener = listener;
        listener.bindHandWritingView(this);
        super.setMotionEventCallback(listener);
        super.setGeometryViewListener(listener);
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback callback) {
        // Callbacks are added to the listener, not set on the view.
        handWritingListener.addMotionEventCallback(callback);
    }

    @Override
    public void setGeometryViewListener(IGeometryViewListener listener) {
        handWritingListener.addGeometryViewListener(listener);
    }

    /**
     * Draws a touch from elsewhere (another device's strokes) as if it were made here, without
     * handing it to the callbacks or the recorder.
     */
    protected void drawWithoutListeners(MotionEvent event) {
        boolean canDraw = getCanDraw();
        // Forced on so the replayed touch draws even while local drawing is off; the old value is
        // restored afterwards.
        setCanDraw(true);
        // Detached for this one event only, then restored through super so the listener is
        // registered again rather than added to itself.
        super.setMotionEventCallback(null);
        onTouchEvent(event);
        super.setMotionEventCallback(handWritingListener);
        setCanDraw(canDraw);
    }

    /**
     * Whether a shape waits to be saved or cancelled.
     */
    public boolean isEditable() {
        return isGeometryEditable();
    }

    @Override
    public void setPenColor(int color) {
        super.setPenColor(color);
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
        if (handWritingListener != null) {
            // Null only if the superclass constructor calls clear() before fields are initialised.
            handWritingListener.onClear();
        }
    }

    public interface IHandWritingViewChangeListener {
        void onGeometryViewChange(boolean isOn);

        void onDrawTypeChange(DrawType drawType);
    }
}
