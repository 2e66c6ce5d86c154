package com.xh.pdf.weiget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.player.widget.RecordPDFView;

/**
 * The PDF page view of the PDF screens: its touches can be watched (setTouchListener), handed to
 * the handwriting over it (setIntercept), frozen, and its pinch zoom switched off or followed.
 */
public class ZoomPDFView extends RecordPDFView {

    private OnTouchListener touchListener;
    private ZoomListener zoomListener;
    private boolean intercept;
    private boolean zoomEnable = true;
    private boolean freeze;
    private float zoomBeforeGesture;

    public ZoomPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * @param intercept true while the handwriting over the page takes the touches
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /**
     * A frozen page neither scrolls nor zooms.
     */
    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
        if (freeze) {
            stopFling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener sees every touch, even those dropped next while intercepting or frozen.
            touchListener.onTouch(this, event);
        }
        if (intercept || freeze) {
            // False leaves the touch unhandled, so the page neither scrolls nor zooms.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The zoom at the gesture's start; zoom steps equal to it are not reported.
            zoomBeforeGesture = getZoom();
        }
        if (!zoomEnable && event.getPointerCount() > 1) {
            // Multi-finger touches are consumed without reaching the page, so pinching does
            // nothing while zoom is off.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onZoom(float zoom, PointF focal) {
        if (zoomListener != null && zoom != zoomBeforeGesture) {
            zoomListener.onZoom(zoom, focal);
        }
    }

    public interface ZoomListener {
        /**
         * @param scale the page's zoom now
         */
        void onZoom(float scale, PointF focal);
    }
}
