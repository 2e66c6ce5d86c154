package com.xh.common.util;

import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ViewHandler {

    /**
     * Runs at once when already on the main thread, else posts.
     */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable has run before this returns; it is not deferred.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Utils.sHandler.post(runnable);
        }
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        // Always posted, even when called on the main thread.
        Utils.sHandler.postDelayed(runnable, delayMillis);
    }
}
