package com.xh.business_module.app;

import android.os.Handler;
import android.os.Looper;

/**
 * App-wide state of the business module: a handler on the main thread, for results that arrive on
 * other threads.
 */
public class BusinessApp {

    /**
     * This handler is bound to the main looper when the class loads, whichever thread loads it.
     */
    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());
}
