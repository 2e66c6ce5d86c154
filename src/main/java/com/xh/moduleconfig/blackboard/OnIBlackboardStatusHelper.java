/*
 * Keeps a list of listeners and hands each status given to doBlackboardStatus to all of them, in
 * the order they were added.
 */
package com.xh.moduleconfig.blackboard;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板状态（关闭、开启）变化时通知给各监听者。
 */
public class OnIBlackboardStatusHelper {

    public interface OnBlackboardStatusListener {
        void onBlackboardStatus(int status);
    }

    /**
     * A copy-on-write list lets a listener add or remove listeners while it is being called,
     * because the running loop keeps the snapshot it started with.
     */
    private final CopyOnWriteArrayList<OnBlackboardStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addBlackboardStatusListener(OnBlackboardStatusListener listener) {
        // Null and repeated listeners are ignored, so each one is told once per status.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusListener listener) {
        listeners.remove(listener);
    }

    public void doBlackboardStatus(int status) {
        for (OnBlackboardStatusListener listener : listeners) {
            listener.onBlackboardStatus(status);
        }
    }

    public void clearListenerList() {
        listeners.clear();
    }
}
