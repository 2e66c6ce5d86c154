/*
 * Shared instance that keeps the listeners for the result of switching to school mode inside a
 * class and tells each one whether it worked. It also leaves school mode when the student leaves a
 * class, guided by the flag in StudentClassRoomConfig.
 */
package com.xh.schoolmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂内切换到校内模式（打开校内服务）的结果通知；离开课堂时退出校内模式
 */
public class SchoolModelStuOpenManager {

    private static final SchoolModelStuOpenManager instance = new SchoolModelStuOpenManager();
    private final List<OnOpenSchoolModelHelper.OnOpenSchoolModelListener> listeners = new ArrayList<>();

    public static SchoolModelStuOpenManager getInstance() {
        return instance;
    }

    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        // Null and duplicate listeners are skipped, so each one is called once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        listeners.remove(listener);
    }

    public void notifyResult(boolean success) {
        // Iterates over a copy so listeners can unregister during their own callback.
        for (OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener : new ArrayList<>(listeners)) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }

    /**
     * 离开校内模式的课堂时关闭校内服务
     */
    public void exitSchoolMode() {
        // When the flag is already off, closeSchoolMode is not called; the flag is cleared after
        // the close call, so a second call does nothing.
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModeConfig.closeSchoolMode(null);
            StudentClassRoomConfig.getInstance().setSchoolMode(false);
        }
    }
}
