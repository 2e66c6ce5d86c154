/*
 * Fades a view in or out with its ViewPropertyAnimator and counts the fades still running. A
 * fade-in starts the view visible at alpha 0. A fade-out sets it GONE only when the fade ends, and
 * the optional callback runs after that.
 */
package com.xh.player.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades the player's controls in and out, one fade at a time.
 */
public class AnimatorUtils {

    /**
     * The number of fades started minus fades ended, so it is above zero while any fade is still
     * running.
     */
    private int running;

    public boolean isInAnimation() {
        return running > 0;
    }

    public void animateFadeIn(View view, long duration, OnAnimateFinishCallback callback) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        fade(view, 1f, duration, callback, View.VISIBLE);
    }

    public void animateFadeOut(View view, long duration, OnAnimateFinishCallback callback) {
        fade(view, 0f, duration, callback, View.GONE);
    }

    private void fade(View view, float alpha, long duration, OnAnimateFinishCallback callback, int endVisibility) {
        running++;
        view.animate().alpha(alpha).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running--;
                view.setVisibility(endVisibility);
                // view.animate() hands back the same animator each time and keeps its listener, so
                // the listener is cleared to stop it firing again for a later animation on this
                // view.
                view.animate().setListener(null);
                if (callback != null) {
                    callback.onAnimateFinish();
                }
            }
        }).start();
    }

    public interface OnAnimateFinishCallback {
        void onAnimateFinish();
    }
}
