/*
 * Singleton broadcaster: listeners register once, and doFloatingWindow tells each of them whether
 * a floating page opened or closed, synchronously on the caller's thread.
 */
package com.xh.business_module.helper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 悬浮窗页面（签到、反馈等）打开/关闭时通知笔记、问卷等悬浮按钮。
 */
public class FloatingWindowHelper {

    public interface OnFloatingWindowListener {
        void onFloatingWindow(boolean isOpen);
    }

    private static final FloatingWindowHelper instance = new FloatingWindowHelper();

    public static FloatingWindowHelper getInstance() {
        return instance;
    }

    /**
     * Copy-on-write, so a listener may unregister itself while it is being notified without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<OnFloatingWindowListener> listeners = new CopyOnWriteArrayList<>();

    public void addFloatingWindowListener(OnFloatingWindowListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFloatingWindowListener(OnFloatingWindowListener listener) {
        listeners.remove(listener);
    }

    public void doFloatingWindow(boolean isOpen) {
        for (OnFloatingWindowListener listener : listeners) {
            listener.onFloatingWindow(isOpen);
        }
    }
}
