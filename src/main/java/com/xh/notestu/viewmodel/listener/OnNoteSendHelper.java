/*
 * Delivers the result of sending a page, with the server's question object and a description, to
 * each registered listener in the order they were added. Listeners are stored once each, null is
 * skipped, and clearListenerList empties everything.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells how sending a page as a question ended (data: the question the server made). Listeners are called on the caller's thread.
 */
public class OnNoteSendHelper {
    private List<OnNoteSendListener> listenerList;

    public void doNoteSendListener(boolean isSuccess, JSONObject quesNoteBean, String desc) {
        if (listenerList != null) {
            // Every listener receives the same JSONObject instance, so a change one listener makes
            // to it is seen by those after it. The loop runs over a copy of the list.
            for (OnNoteSendListener listener : new ArrayList<>(listenerList)) {
                listener.onResult(isSuccess, quesNoteBean, desc);
            }
        }
    }

    public void addNoteSendListener(OnNoteSendListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeNoteSendListener(OnNoteSendListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnNoteSendListener {
        void onResult(boolean isSuccess, JSONObject quesNoteBean, String desc);
    }
}
