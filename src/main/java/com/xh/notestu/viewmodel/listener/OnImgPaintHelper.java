/*
 * Passes the list of notes whose pictures and strokes were fetched to every registered listener,
 * in the order they were added. The list is created on the first add, holds each listener once and
 * skips null.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which notes got their pictures and strokes downloaded. Listeners are called on the caller's thread.
 */
public class OnImgPaintHelper {
    private List<OnImgPaintListener> listenerList;

    public void doImgPaintListener(List<NoteBean> noteBeanList) {
        if (listenerList != null) {
            // Loops over a copy, so a listener that removes itself or adds another inside onResult
            // does not disturb this round.
            for (OnImgPaintListener listener : new ArrayList<>(listenerList)) {
                listener.onResult(noteBeanList);
            }
        }
    }

    public void addImgPaintListener(OnImgPaintListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeImgPaintListener(OnImgPaintListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    /**
     * Later calls reach nobody until an add makes a fresh list.
     */
    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnImgPaintListener {
        void onResult(List<NoteBean> noteBeanList);
    }
}
