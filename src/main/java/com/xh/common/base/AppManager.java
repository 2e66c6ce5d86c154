package com.xh.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live screens, oldest first. Base screens join it when created and leave it when
 * destroyed.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each screen at most once and moves a screen added again to the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The screen {@code depth} places below the top one (0 is the top), or null.
     */
    public Activity getActivity(int depth) {
        // With 3 screens, depth 0 gives index 2, depth 2 gives index 0, and depth 3 gives -1, so
        // null. A negative depth reaches past the top and throws.
        int index = activityStack.size() - 1 - depth;
        return index >= 0 ? activityStack.get(index) : null;
    }

    /**
     * The top screen when it is a base screen, else null.
     */
    public BaseActivity currentActivity() {
        Activity top = getActivity(0);
        return top instanceof BaseActivity ? (BaseActivity) top : null;
    }

    /**
     * Finishes every screen opened after {@code activity}.
     */
    public void finishActivitiesAbove(Activity activity) {
        int index = activityStack.indexOf(activity);
        // A screen not on the stack, or null from an empty stack, finishes nothing.
        if (index < 0) {
            return;
        }
        // Loops over a copy, so the list can change while screens finish without breaking the
        // loop.
        for (Activity above : new ArrayList<>(activityStack.subList(index + 1, activityStack.size()))) {
            above.finish();
        }
    }

    /**
     * Back to the classroom desktop: finishes every screen above it, or above the first screen
     * when no desktop is open.
     */
    public void finishActivityToHome() {
        Activity home = activityStack.isEmpty() ? null : activityStack.get(0);
        // The last match wins, so the newest desktop screen is the one kept.
        for (Activity activity : activityStack) {
            // Matched by class name, so renaming a desktop class changes where this stops.
            if (activity.getClass().getSimpleName().contains("DeskTop")) {
                home = activity;
            }
        }
        finishActivitiesAbove(home);
    }
}
