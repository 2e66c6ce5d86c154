/*
 * Runs a callback once when a given activity is destroyed. It registers an application-wide
 * lifecycle callback that unregisters itself on that event and ignores every other lifecycle
 * event.
 */
package com.xh.business_module.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 页面销毁时执行一次清理。
 */
class ActivityDestroyWatcher implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private final Runnable onDestroy;

    static void watch(Activity activity, Runnable onDestroy) {
        // Each call registers a new watcher, and that registration holds the activity until the
        // activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityDestroyWatcher(activity, onDestroy));
    }

    private ActivityDestroyWatcher(Activity activity, Runnable onDestroy) {
        this.activity = activity;
        this.onDestroy = onDestroy;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            // Unregistering before running the callback drops the reference to the activity and
            // makes the callback fire only once.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onDestroy.run();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
