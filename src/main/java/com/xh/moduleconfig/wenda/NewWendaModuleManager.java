package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 新问答模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class NewWendaModuleManager {

    private static volatile NewWendaModuleManager instance;

    private NewWendaModuleManager() {
    }

    public static NewWendaModuleManager getInstance() {
        if (instance == null) {
            synchronized (NewWendaModuleManager.class) {
                if (instance == null) {
                    instance = new NewWendaModuleManager();
                }
            }
        }
        return instance;
    }

    public void startStuListActivity(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
