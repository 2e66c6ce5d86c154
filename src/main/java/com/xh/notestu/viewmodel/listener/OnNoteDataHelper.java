/*
 * Hands the changed page list and the index of the page to show to each registered listener in the
 * order they were added. Null and duplicate listeners are not added, and the list exists only
 * after the first add.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the note pages changed, and which one to show. Listeners are called on the caller's thread.
 */
public class OnNoteDataHelper {
    private List<OnNoteDataListener> listenerList;

    /**
     * index is passed on as given, with no check against the list's size.
     */
    public void doNoteDataListener(List<NoteBean> noteBeanList, int index) {
        if (listenerList != null) {
            // Iterates a copy so callbacks may change the listener list safely.
            for (OnNoteDataListener listener : new ArrayList<>(listenerList)) {
                listener.onResult(noteBeanList, index);
            }
        }
    }

    public void addNoteDataListener(OnNoteDataListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeNoteDataListener(OnNoteDataListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnNoteDataListener {
        void onResult(List<NoteBean> noteBeanList, int index);
    }
}
