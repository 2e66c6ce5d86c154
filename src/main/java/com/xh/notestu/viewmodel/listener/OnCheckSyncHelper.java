package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the cloud holds notes to download or local notes to upload. Listeners are called on the caller's thread.
 */
public class OnCheckSyncHelper {
    private List<OnCheckSyncListener> listenerList;

    /**
     * Created on first add, so a helper nobody listens to holds no list. Null and already-listed
     * listeners are ignored, so each listener is listed at most once.
     */
    public void addOnCheckSyncListener(OnCheckSyncListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeOnCheckSyncListener(OnCheckSyncListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    /**
     * Drops every listener at once; a later add starts a fresh list.
     */
    public void clearListenerList() {
        listenerList = null;
    }

    public interface OnCheckSyncListener {
        void onResult(boolean isNeedDo, String desc, List<NoteBean> tempNoteBeanList, List<NoteBean> needUploadList, List<NoteBean> needDownloadList);
    }
}
