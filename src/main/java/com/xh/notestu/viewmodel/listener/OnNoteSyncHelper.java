/*
 * Reports whether a notebook sync with the cloud succeeded, with a description, to each registered
 * listener in the order they were added. The list is built on the first add, holds no null or
 * repeated listener, and is dropped by clearListenerList.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells how syncing the notebook with the cloud ended. Listeners are called on the caller's thread.
 */
public class OnNoteSyncHelper {
    private List<OnNoteSyncListener> listenerList;

    public void doNoteSyncListener(boolean isSuccess, String desc) {
        if (listenerList != null) {
            // A copy is iterated, so listeners can unregister inside onResult.
            for (OnNoteSyncListener listener : new ArrayList<>(listenerList)) {
                listener.onResult(isSuccess, desc);
            }
        }
    }

    public void addNoteSyncListener(OnNoteSyncListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeNoteSyncListener(OnNoteSyncListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnNoteSyncListener {
        void onResult(boolean isSuccess, String desc);
    }
}
