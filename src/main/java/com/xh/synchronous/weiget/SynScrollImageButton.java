/*
 * Drag handle that turns a vertical touch drag into displacement callbacks. A drag starts on touch
 * down only if the listener reports that no geometry is being edited. Each move then reports the
 * distance from the down point, and up or cancel ends the drag with onScrollEnd. Without a
 * listener the view uses default touch handling.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 材料面板的拖动条：报告按下后手指的竖直位移，抬起时报告拖动结束；正在编辑图形时不拖动
 */
public class SynScrollImageButton extends AppCompatImageView {
    private float downY;
    private boolean dragging;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        /**
         * @param y 位移（材料面板转交给页面时为面板的新高度）
         */
        void onScroll(int y);

        void onScrollEnd();

        boolean isGeometryEditable();
    }

    public SynScrollImageButton(Context context) {
        this(context, null);
    }

    public SynScrollImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onScrollListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Deciding at touch down means the geometry check runs once per gesture, and the
                // listener can record its start state in the same call.
                dragging = !onScrollListener.isGeometryEditable();
                // Raw screen Y is used because the handle moves as the panel resizes, which would
                // shift view-local coordinates during the drag.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    onScrollListener.onScroll((int) (event.getRawY() - downY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onScrollListener.onScrollEnd();
                }
                break;
        }
        // Once a listener is set, every event is consumed, so the handle keeps receiving the move
        // and up events of its gesture.
        return true;
    }
}
