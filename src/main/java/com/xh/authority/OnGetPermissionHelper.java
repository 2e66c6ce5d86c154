/*
 * Keeps a list of permission listeners and relays each result or failure to all of them, in the
 * order they were added. Null and duplicate listeners are not added.
 */
package com.xh.authority;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限结果的监听者列表
 */
public class OnGetPermissionHelper {

    public interface OnGetPermissionListener {
        void onGetPermission(int type, boolean hasPermission);

        void onGetPermissionFailed(int code, String msg);
    }

    private final List<OnGetPermissionListener> listeners = new ArrayList<>();

    public void addGetPermissionListener(OnGetPermissionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGetPermissionListener(OnGetPermissionListener listener) {
        listeners.remove(listener);
    }

    public void doGetPermission(int type, boolean hasPermission) {
        // Iterates over a copy, so a listener can add or remove listeners inside its callback
        // without breaking the loop.
        for (OnGetPermissionListener listener : new ArrayList<>(listeners)) {
            listener.onGetPermission(type, hasPermission);
        }
    }

    public void doGetPermissionFailed(int code, String msg) {
        for (OnGetPermissionListener listener : new ArrayList<>(listeners)) {
            listener.onGetPermissionFailed(code, msg);
        }
    }
}
