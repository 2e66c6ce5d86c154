/*
 * Keeps the open pages' listeners in a lazily created list and calls each one on a copy, so a page
 * can unregister while it is being closed.
 */
package com.xh.blackboard.simple;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open blackboard pages to close: onClose lets a page save first and then run the
 * manager's callback, onForceClose just closes it.
 */
public class OnPageChangeHelper {
    private List<OnPageChangeListener> listenerList;

    /**
     * Every listener gets the same callBack. With no listener registered the callback never runs,
     * and with several it runs once for each listener that runs it.
     */
    public void doClose(Runnable callBack) {
        for (OnPageChangeListener listener : copy()) {
            listener.onClose(callBack);
        }
    }

    public void doForceClose() {
        for (OnPageChangeListener listener : copy()) {
            listener.onForceClose();
        }
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removePageChangeListener(OnPageChangeListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    private List<OnPageChangeListener> copy() {
        // Returns an empty list when no listener was ever added, or after clearListenerList.
        return listenerList == null ? new ArrayList<>() : new ArrayList<>(listenerList);
    }

    public interface OnPageChangeListener {
        void onClose(Runnable callBack);

        void onForceClose();
    }
}
