package com.xh.common.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a tap that comes sooner than the interval after the last one let
 * through is intercepted (true). The three checks share that last tap.
 */
public class QuickClickCheckHelper {
    private static final long QUICK_INTERVAL = 500;
    private static final long MIDDLE_INTERVAL = 1000;
    private static final long LONG_INTERVAL = 2000;
    private static final QuickClickCheckHelper instance = new QuickClickCheckHelper();
    /**
     * One long interval before zero, so the first tap passes even shortly after boot, when
     * elapsedRealtime is still small.
     */
    private long lastClickTime = -LONG_INTERVAL;

    public static QuickClickCheckHelper getInstance() {
        return instance;
    }

    public boolean interceptQuickClickEvent() {
        return intercept(QUICK_INTERVAL);
    }

    public boolean interceptMiddleQuickClickEvent() {
        return intercept(MIDDLE_INTERVAL);
    }

    public boolean interceptLongQuickClickEvent() {
        return intercept(LONG_INTERVAL);
    }

    /**
     * Synchronized because all callers share the singleton's last tap.
     */
    private synchronized boolean intercept(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Example: last tap let through at 10 000 ms; a tap at 10 600 ms passes the 500 ms check
        // but is stopped by the 1000 ms one. Intercepted taps leave lastClickTime unchanged.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
