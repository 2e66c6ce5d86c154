package com.xh.tea.completion.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In a full-screen window the soft keyboard does not resize the content: this shrinks the
 * content's height to the part the keyboard leaves visible, and gives it back when it closes.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    /**
     * Call after the content view is set, because the constructor needs the first child of
     * android.R.id.content.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The helper is held only by this listener, which runs on every global layout.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Skips layouts where the visible height is unchanged. The previous height starts at 0, so
        // the first layout with any visible height passes.
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // More than a quarter hidden means the keyboard is up.
            boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
            // Example: a 1600 px root with 1000 visible hides 600, which is more than 400, so the
            // child becomes 1000 px high. When the keyboard closes, the child goes back to
            // MATCH_PARENT.
            mChildOfContent.getLayoutParams().height = keyboardShown ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
