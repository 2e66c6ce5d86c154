package com.xh.moduleconfig.choose;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 选择题模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class ChoiceModuleManager {

    private static volatile ChoiceModuleManager instance;

    private ChoiceModuleManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ChoiceModuleManager getInstance() {
        if (instance == null) {
            synchronized (ChoiceModuleManager.class) {
                if (instance == null) {
                    instance = new ChoiceModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The intent is not read; the user only sees a short toast.
     */
    public void startChoiceStudentActivity(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
