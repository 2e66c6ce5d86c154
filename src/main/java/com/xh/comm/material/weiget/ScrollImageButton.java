/*
 * Turns vertical drags on an image view into height changes. ACTION_DOWN records the touch y, and
 * each ACTION_MOVE reports the current y minus that stored y to the OnScrollListener. The touch
 * listener consumes every event.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScrollImageButton extends AppCompatImageView {
    private float downY;
    private OnScrollListener mOnScrollListener;

    public ScrollImageButton(Context context) {
        this(context, null);
    }

    public ScrollImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(onTouchListener);
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The drag offset is measured from this press point, not from the previous
                    // move, so each move reports the whole offset since the finger went down.
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScroll((int) (y - downY));

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning true keeps this view receiving the rest of the gesture's events after
            // ACTION_DOWN.
            return true;
        }

    };

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int changeHeight);
    }

}
