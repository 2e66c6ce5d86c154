/*
 * Moves a set of views by translationY and records the last requested state in isShow. isShow
 * changes at once, not when the animation ends.
 */
package com.xh.blackboard.common;

import android.view.View;

/**
 * Slides the board's top bars up out of sight and back down.
 */
public class TopShowHideUtil {
    private static final long DURATION = 200;
    private boolean isShow = true;
    private View[] views;

    public boolean isShow() {
        return isShow;
    }

    public void setShowHideTop(View[] views, boolean isShow, int animHeight) {
        this.views = views;
        this.isShow = isShow;
        for (View view : views) {
            if (view != null) {
                // Cancelling first makes a quick show-after-hide start from the current position,
                // so the last call wins. Hidden means shifted up by animHeight pixels.
                view.animate().cancel();
                view.animate().translationY(isShow ? 0 : -animHeight).setDuration(DURATION).start();
            }
        }
    }

    public void clearAll() {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.animate().cancel();
                }
            }
        }
        views = null;
    }
}
