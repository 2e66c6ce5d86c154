/*
 * Shared instance that keeps the listeners for the result of leaving school mode inside a class.
 * On a result, it calls each listener either with success and the school code, or with failure.
 */
package com.xh.schoolmodel;

import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂内退出校内模式（回到校外服务）的结果通知
 */
public class SchoolModelStuCloseManager {

    private static final SchoolModelStuCloseManager instance = new SchoolModelStuCloseManager();
    private final List<OnCloseSchoolModelHelper.OnCloseSchoolModelListener> listeners = new ArrayList<>();

    public static SchoolModelStuCloseManager getInstance() {
        return instance;
    }

    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        // Null and already registered listeners are ignored, so each listener gets at most one
        // call per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        listeners.remove(listener);
    }

    public void notifyResult(boolean success, String schoolCode) {
        // Walks a copy of the list, so a listener may remove itself or others inside its callback
        // without a ConcurrentModificationException.
        for (OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener : new ArrayList<>(listeners)) {
            if (success) {
                listener.onSuccess(schoolCode);
            } else {
                listener.onFail();
            }
        }
    }
}
