/*
 * Keeps listeners in the order they were added and offers each upload-end or play event to them in
 * turn, stopping at the first that returns true; the dispatch methods report whether any did. The
 * single instance is created lazily under the class lock.
 */
package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules that take part when a micro-class is uploaded or played; the first that handles an
 * event (returns true) ends it.
 */
public class OnRecordClassHelper {

    private static OnRecordClassHelper instance;
    private final List<OnRecordClassListener> listeners = new ArrayList<>();

    public static synchronized OnRecordClassHelper getInstance() {
        if (instance == null) {
            instance = new OnRecordClassHelper();
        }
        return instance;
    }

    public void addMicroClassUpEndListener(OnRecordClassListener listener) {
        // Duplicates are kept, so a listener added twice is asked twice.
        listeners.add(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    public boolean dispatchUpLoadEnd(int connStu, MicroRestoreEntity record) {
        // Iterating over a copy lets a listener add listeners or clear the list during dispatch
        // without a ConcurrentModificationException.
        for (OnRecordClassListener listener : new ArrayList<>(listeners)) {
            if (listener.onUpLoadEnd(connStu, record)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchMicroClassPlay(String path) {
        for (OnRecordClassListener listener : new ArrayList<>(listeners)) {
            if (listener.onMicroClassPlay(path)) {
                return true;
            }
        }
        return false;
    }

    public interface OnRecordClassListener {
        boolean onUpLoadEnd(int connstu, MicroRestoreEntity record);

        boolean onMicroClassPlay(String path);
    }
}
