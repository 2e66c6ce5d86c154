/*
 * Measures its one page view at an exact size derived from the group's size and rate;
 * FrameLayout's layout then centres it through the CENTER gravity.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Holds one note page centred at a fixed width/height rate: the largest box of that rate inside
 * the group, or, with keepWidthOrHeight, the box as wide as the group.
 */
public class KeepRateGroup extends FrameLayout {
    private float rate = 1;
    private boolean keepWidthOrHeight;
    private NoteHandWritingView noteHandWritingView;

    public KeepRateGroup(Context context) {
        super(context);
    }

    public void setRate(float rate) {
        this.rate = rate;
        requestLayout();
    }

    public void setKeepWidthOrHeight(boolean keepWidthOrHeight) {
        this.keepWidthOrHeight = keepWidthOrHeight;
        requestLayout();
    }

    public void setNoteHandWritingView(NoteHandWritingView noteHandWritingView) {
        removeAllViews();
        this.noteHandWritingView = noteHandWritingView;
        // Replaces any earlier page; the MATCH_PARENT size is overridden by the exact measure in
        // onMeasure.
        addView(noteHandWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public NoteHandWritingView getNoteHandWritingView() {
        return noteHandWritingView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = width;
        // Starts from the full width: width 1000 and rate 1.6 give height 625.
        int childHeight = (int) (width / rate);
        // When the page is too tall, fit the height instead: in a 1000x500 group that gives
        // 800x500. A height of 0 skips this, and keepWidthOrHeight keeps the full width even when
        // the page overflows.
        if (!keepWidthOrHeight && childHeight > height && height > 0) {
            childHeight = height;
            childWidth = (int) (height * rate);
        }
        // The group itself always takes the full size it is offered.
        setMeasuredDimension(width, height);
        if (noteHandWritingView != null) {
            noteHandWritingView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    /** Lets go of the page's pictures. */
    public void clearAll() {
        if (noteHandWritingView != null) {
            noteHandWritingView.release();
        }
    }
}
