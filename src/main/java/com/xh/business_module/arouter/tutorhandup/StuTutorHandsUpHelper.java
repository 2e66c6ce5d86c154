/*
 * Single shared list of hands-up status listeners. CopyOnWriteArrayList lets listeners be added or
 * removed while another thread iterates over the list.
 */
package com.xh.business_module.arouter.tutorhandup;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 学生同步页面的举手状态监听
 */
public class StuTutorHandsUpHelper {

    public interface OnHandsUpStatusListener {
        void onStatus(int status);
    }

    private static final StuTutorHandsUpHelper instance = new StuTutorHandsUpHelper();

    public static StuTutorHandsUpHelper getInstance() {
        return instance;
    }

    private final CopyOnWriteArrayList<OnHandsUpStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addSyncStatusQuickAnswerListener(OnHandsUpStatusListener listener) {
        // Null and already-registered listeners are skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnHandsUpStatusListener listener) {
        listeners.remove(listener);
    }
}
