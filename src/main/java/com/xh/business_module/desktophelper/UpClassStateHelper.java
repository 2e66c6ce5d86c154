/*
 * Holds the class state in a static volatile field and pushes each real change to registered
 * listeners. setUpClassState ignores a repeat of the current state, so listeners see only
 * transitions. The listener list is copy-on-write, so a listener may add or remove itself during a
 * notification. The singleton instance carries no state; all members are static.
 */
package com.xh.business_module.desktophelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 课堂的上课状态：未上课、上课中、已下课。状态由课堂桌面按课堂详情更新，变化时通知监听者。
 */
public class UpClassStateHelper {

    public enum UpClassState {
        NOT_UP_CLASS, UP_CLASS, END_UP_CLASS
    }

    public interface OnUpClassStateListener {
        void onUpClassStateChanged(UpClassState state);
    }

    private static final UpClassStateHelper instance = new UpClassStateHelper();

    public static UpClassStateHelper getInstance() {
        return instance;
    }

    private static volatile UpClassState state = UpClassState.NOT_UP_CLASS;
    private static final CopyOnWriteArrayList<OnUpClassStateListener> listeners = new CopyOnWriteArrayList<>();

    public static boolean isUpClass() {
        return state == UpClassState.UP_CLASS;
    }

    public static boolean isEndUpClass() {
        return state == UpClassState.END_UP_CLASS;
    }

    /**
     * 老师端：上课中才可同屏、隐藏微课录制
     */
    public static boolean checkUpClass() {
        return isUpClass();
    }

    /**
     * Listeners run synchronously on the caller's thread, after the field has been written.
     */
    public static void setUpClassState(UpClassState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (OnUpClassStateListener listener : listeners) {
            listener.onUpClassStateChanged(newState);
        }
    }

    public static void addUpStateChangeListener(OnUpClassStateListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeUpStateChangeListener(OnUpClassStateListener listener) {
        listeners.remove(listener);
    }
}
