package com.xh.common.util;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.xh.common.base.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide message bus. sendMsg hands (action, obj) on the main thread to every registered
 * listener; each live base screen, fragment and dialog is one, from its creation to its end.
 */
public class ContextMessage {
    /**
     * Guarded by its own lock everywhere.
     */
    private static final List<IMessageListener> listeners = new ArrayList<>();

    public interface IMessageListener {
        void onMessage(String action, Object obj);
    }

    public static void addMessageListener(IMessageListener listener) {
        synchronized (listeners) {
            // Null and duplicates are ignored, so each listener gets a message once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeMessageListener(IMessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void sendMsg(String action, Object obj) {
        // On the main thread, delivery is finished before sendMsg returns. From other threads it
        // is posted to Utils.sHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(action, obj);
        } else {
            Utils.sHandler.post(() -> deliver(action, obj));
        }
    }

    private static void deliver(String action, Object obj) {
        List<IMessageListener> snapshot;
        synchronized (listeners) {
            // The copy lets listeners add or remove themselves during delivery. Ones added
            // meanwhile get only later messages.
            snapshot = new ArrayList<>(listeners);
        }
        for (IMessageListener listener : snapshot) {
            // one removed while an earlier one handled this message is not told any more
            boolean registered;
            synchronized (listeners) {
                registered = listeners.contains(listener);
            }
            if (registered) {
                listener.onMessage(action, obj);
            }
        }
    }

    public static Activity getTopActivity() {
        // Index 0 is the top screen and 1 the one below.
        return AppManager.getAppManager().getActivity(0);
    }

    public static Activity getSecondActivity() {
        return AppManager.getAppManager().getActivity(1);
    }

    public static void removeCurrentActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes every screen opened after {@code activity}, so it comes back on top.
     */
    public static void removeBeforeCurrentActivity(Activity activity) {
        AppManager.getAppManager().finishActivitiesAbove(activity);
    }

    public static void goBackToDeskTop() {
        AppManager.getAppManager().finishActivityToHome();
    }

    public static boolean isAppOnForeground() {
        Activity top = getTopActivity();
        // No top screen, or one without a lifecycle, counts as background.
        return top instanceof LifecycleOwner && ((LifecycleOwner) top).getLifecycle()
                .getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
