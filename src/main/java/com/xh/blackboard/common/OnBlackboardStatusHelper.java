/*
 * Keeps listeners in a list created on the first add and hands each status to a copy of that list,
 * so callbacks can unregister themselves mid-loop.
 */
package com.xh.blackboard.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans a blackboard status (the managers' STATUS_* values) out to its listeners.
 */
public class OnBlackboardStatusHelper {
    private List<OnBlackboardStatusListener> listenerList;

    public void doBlackboardStatus(int status) {
        // Before any add, or after clearListenerList, there is no list and statuses are dropped.
        if (listenerList != null) {
            for (OnBlackboardStatusListener listener : new ArrayList<>(listenerList)) {
                listener.onStatus(status);
            }
        }
    }

    public void addBlackboardStatusListener(OnBlackboardStatusListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, so each listener is called once per
        // status.
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnBlackboardStatusListener {
        void onStatus(int status);
    }
}
