package com.xh.moduleconfig.classrecord;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 课堂记录模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class ClassRecordManager {

    private static volatile ClassRecordManager instance;

    private ClassRecordManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from other threads.
     */
    public static ClassRecordManager getInstance() {
        if (instance == null) {
            synchronized (ClassRecordManager.class) {
                if (instance == null) {
                    instance = new ClassRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * The intent is not read; the user only gets a short toast.
     */
    public void enterStuClassRecord(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
