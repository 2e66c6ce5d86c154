/*
 * Passes each change of its scroll position to one registered recorder, after the normal
 * ScrollView handling. With no recorder set, it behaves as a plain ScrollView.
 */
package com.xh.microrecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose scrolling is recorded into the micro-lesson.
 */
public class RecordScrollView extends ScrollView {

    private ScrollRecorder scrollRecorder;

    public RecordScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier recorder; null stops the forwarding.
     */
    public void setScrollRecorder(ScrollRecorder scrollRecorder) {
        this.scrollRecorder = scrollRecorder;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollRecorder != null) {
            // Only the new offsets are passed on; the old ones are dropped.
            scrollRecorder.onScroll(l, t);
        }
    }

    public interface ScrollRecorder {
        void onScroll(int scrollX, int scrollY);
    }
}
