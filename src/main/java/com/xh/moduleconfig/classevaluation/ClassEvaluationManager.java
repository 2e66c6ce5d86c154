package com.xh.moduleconfig.classevaluation;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 课堂评价模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class ClassEvaluationManager {

    private static volatile ClassEvaluationManager instance;

    private ClassEvaluationManager() {
    }

    /**
     * Double-checked locking; volatile keeps another thread from seeing a half-built instance.
     */
    public static ClassEvaluationManager getInstance() {
        if (instance == null) {
            synchronized (ClassEvaluationManager.class) {
                if (instance == null) {
                    instance = new ClassEvaluationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The intent is not read; the only effect is a short toast.
     */
    public void enterStuClassEvaluation(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
