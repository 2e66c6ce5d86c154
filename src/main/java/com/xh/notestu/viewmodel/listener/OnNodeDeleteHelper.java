/*
 * Reports the end of a page delete, with its status, message and page, to each registered listener
 * in the order they were added. Adding ignores null and duplicates and creates the list on first
 * use.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells how deleting a note page ended. Listeners are called on the caller's thread.
 */
public class OnNodeDeleteHelper {
    private List<OnNodeDeleteListener> listenerList;

    /**
     * With no list, or after clearListenerList, this does nothing.
     */
    public void doNodeDelete(boolean deleteStatus, String msg, NoteBean noteBean) {
        if (listenerList != null) {
            // The copy keeps the loop intact if a listener adds or removes listeners during its
            // callback.
            for (OnNodeDeleteListener listener : new ArrayList<>(listenerList)) {
                listener.onResult(deleteStatus, msg, noteBean);
            }
        }
    }

    public void addNodeDeleteListener(OnNodeDeleteListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeNodeDeleteListener(OnNodeDeleteListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnNodeDeleteListener {
        void onResult(boolean deleteStatus, String msg, NoteBean noteBean);
    }
}
