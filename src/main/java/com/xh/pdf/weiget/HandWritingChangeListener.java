package com.xh.pdf.weiget;

import android.view.MotionEvent;

/**
 * Tells when a stroke was finished on a writing view; the strokes already hold it then.
 */
public abstract class HandWritingChangeListener {

    public HandWritingChangeListener(PdfHandWritingView view) {
        view.setMotionEventCallback(event -> {
            int action = event.getActionMasked();
            // Cancel counts as well as up, so an interrupted stroke still reports its change.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // the view adds the stroke after its callback, so the change is read afterwards
                view.post(this::onStrokesChanged);
            }
        });
    }

    /**
     * Runs from the view's message queue after the touch that ended the stroke.
     */
    public abstract void onStrokesChanged();
}
