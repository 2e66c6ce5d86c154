/*
 * Keeps one static Toast and one set of placement settings. Every show call cancels the toast
 * still on screen, then builds a new one from the view set by setView, or from the text when no
 * view is set, and places it by the stored gravity and offsets. setGravity and setView change
 * these static settings for all later toasts. The Safe variants post the show onto the main-thread
 * handler in Utils.
 */
package com.xh.common.util;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * One toast at a time, shown top-centre unless setGravity moves it. The Safe variants may be
 * called from any thread.
 */
public class ToastUtils {
    public static final int xOffset = 0;
    public static final int yOffset = 80;
    public static final int bottomGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * The default places toasts top-centre, 80 pixels down. bottomGravity is a ready value callers
     * can pass to setGravity.
     */
    private static int sGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private static int sXOffset = xOffset;
    private static int sYOffset = yOffset;
    private static View sView;
    private static Toast sToast;

    public static void setGravity(int gravity, int x, int y) {
        sGravity = gravity;
        sXOffset = x;
        sYOffset = y;
    }

    /**
     * A view given here is shown instead of the text until it is set back to null.
     */
    public static void setView(View view) {
        sView = view;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int stringRes) {
        show(Utils.getString(stringRes), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShortSafe(CharSequence text) {
        Utils.sHandler.post(() -> show(text, Toast.LENGTH_SHORT));
    }

    public static void showLongSafe(CharSequence text) {
        Utils.sHandler.post(() -> show(text, Toast.LENGTH_LONG));
    }

    /**
     * The view stays set after this call, so later text toasts also show it until setView(null) is
     * called.
     */
    public static void showCustomShort(View view) {
        setView(view);
        show(null, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        // Cancelling first keeps quick repeated calls from queuing several toasts one after
        // another.
        if (sToast != null) {
            sToast.cancel();
        }
        // While a view is set, the text is ignored. The Toast is built by hand here because
        // makeText only fills in text.
        if (sView != null) {
            sToast = new Toast(Utils.getContext());
            sToast.setView(sView);
            sToast.setDuration(duration);
        } else {
            sToast = Toast.makeText(Utils.getContext(), text, duration);
        }
        sToast.setGravity(sGravity, sXOffset, sYOffset);
        sToast.show();
    }
}
