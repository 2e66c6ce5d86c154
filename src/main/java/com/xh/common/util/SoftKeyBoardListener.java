/*
 * Watches every global layout of the activity's decor view and compares the height of the visible
 * window frame with the last height it recorded. A drop of more than 200 pixels is reported as the
 * keyboard showing, and a rise of more than 200 as it hiding; both pass the change in height.
 */
package com.xh.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes on a screen, from the change of its visible
 * height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        // This is a one-element array so the lambda can update it. It stays 0 until the first
        // layout records a baseline.
        int[] lastVisibleHeight = {0};
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            if (lastVisibleHeight[0] == 0) {
                lastVisibleHeight[0] = visibleHeight;
            } else if (lastVisibleHeight[0] - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(lastVisibleHeight[0] - visibleHeight);
                lastVisibleHeight[0] = visibleHeight;
            } else if (visibleHeight - lastVisibleHeight[0] > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(visibleHeight - lastVisibleHeight[0]);
                lastVisibleHeight[0] = visibleHeight;
            }
        });
    }
}
