package com.xh.xhcore.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context for the whole process; works as the manifest's Application or
 * as the superclass of it.
 */
public class XhBaseApplication extends Application {

    /**
     * Set in onCreate and null before it, so static users must not run before the Application is
     * created.
     */
    public static Context mContext;
    private static XhBaseApplication sApplication;

    /**
     * Counts every activity created in this process; only the first one decides appKilled.
     */
    private int createdActivities;
    private boolean appKilled;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The first activity of a fresh process restored from a saved state means the
                // system killed the process and is rebuilding the old task.
                if (createdActivities++ == 0 && savedInstanceState != null) {
                    appKilled = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    /**
     * Once set it stays true for the rest of the process; nothing resets it.
     */
    public boolean isAppKilled() {
        return appKilled;
    }
}
