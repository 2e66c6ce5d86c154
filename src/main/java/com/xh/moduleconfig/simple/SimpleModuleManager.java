/*
 * Lazily created singleton that opens the short-answer module's student answer screen on top of
 * the activity that is current at the time of the call.
 */
package com.xh.moduleconfig.simple;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * 简答模块对外的入口
 */
public class SimpleModuleManager {

    private static volatile SimpleModuleManager instance;

    private SimpleModuleManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is null, and the volatile
     * field makes the fully built instance visible to other threads.
     */
    public static SimpleModuleManager getInstance() {
        if (instance == null) {
            synchronized (SimpleModuleManager.class) {
                if (instance == null) {
                    instance = new SimpleModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 学生作答页：intent 带 taskId、taskType、to_be_watch_stu_id（taskMemo）
     */
    public void startSimpleStudentAnswerActivity(Intent intent) {
        // The caller's intent is passed through as given. The screen starts from whatever activity
        // the app manager reports as current.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), SimpleStudentAnswerActivity.class, intent);
    }
}
