package com.xh.moduleconfig.completion;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 填空题模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class CompletionModuleManager {

    private static volatile CompletionModuleManager instance;

    private CompletionModuleManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CompletionModuleManager getInstance() {
        if (instance == null) {
            synchronized (CompletionModuleManager.class) {
                if (instance == null) {
                    instance = new CompletionModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The intent is not read; the only effect is a short toast.
     */
    public void startCompletionStudentActivity(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
