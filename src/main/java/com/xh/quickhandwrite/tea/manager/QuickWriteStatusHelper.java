/*
 * A process-wide registry that fans out quick-write status updates and submission counts to
 * registered listeners. Callers register with addSyncStatusQuickWriteListener, which skips nulls
 * and duplicates, and can unregister one listener or clear the whole list. Both dispatch methods
 * iterate over a copy, so a listener may remove itself while it is being called. The list is
 * created lazily and reset to null by clearQuickWriteListenerList, so dispatching before any
 * registration does nothing.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.quickhandwrite.common.QuickWriteStatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickWriteStatusHelper {


    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private static volatile QuickWriteStatusHelper mInstance = null;

    private List<OnQuickWriteStatusListener> onSyncStatusListenerList;

    public static QuickWriteStatusHelper getInstance() {

        if (mInstance == null) {

            synchronized (QuickWriteStatusHelper.class) {

                if (mInstance == null) {
                    mInstance = new QuickWriteStatusHelper();
                }
            }
        }

        return mInstance;
    }


    private QuickWriteStatusHelper() {
    }

    /**
     * Hands the bean only to the earliest registered listener and then returns true. Returns false
     * when no list exists or the list is empty.
     */
    public boolean doSyncQuickWriteStatus(QuickWriteStatusBean bean) {
        if (onSyncStatusListenerList != null) {
            ArrayList<OnQuickWriteStatusListener> copy = new ArrayList<>(onSyncStatusListenerList);
            Iterator<OnQuickWriteStatusListener> iterator = copy.iterator();
            while (iterator.hasNext()) {
                OnQuickWriteStatusListener listener = iterator.next();
                listener.doStatus(bean);
                return true;
            }
        }
        return false;
    }


    // submitNum 已经提交数量 ;totalNum 已经发送总数

    public void doSubmitRate(int submitNum, int totalNum) {
        if (onSyncStatusListenerList != null) {
            ArrayList<OnQuickWriteStatusListener> copy = new ArrayList<>(onSyncStatusListenerList);
            Iterator<OnQuickWriteStatusListener> iterator = copy.iterator();
            while (iterator.hasNext()) {
                OnQuickWriteStatusListener listener = iterator.next();
                listener.onSubmitRate(submitNum, totalNum);
            }
        }
    }


    /**
     * Creates the list on first use. contains compares with equals, so an equal listener is never
     * added twice.
     */
    public void addSyncStatusQuickWriteListener(OnQuickWriteStatusListener listener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        if (listener != null && !onSyncStatusListenerList.contains(listener)) {
            onSyncStatusListenerList.add(listener);
        }
    }

    public void removeSyncQuickWriteStatusListener(OnQuickWriteStatusListener listener) {
        if (onSyncStatusListenerList != null && listener != null) {
            onSyncStatusListenerList.remove(listener);
        }

    }

    public void clearQuickWriteListenerList() {
        // Drops the whole list, so later dispatches return or do nothing until a listener is added
        // again.
        onSyncStatusListenerList = null;
    }



    public interface OnQuickWriteStatusListener {
        void doStatus(QuickWriteStatusBean bean);
        void onSubmitRate(int submitNum, int totalNum);
    }
}
