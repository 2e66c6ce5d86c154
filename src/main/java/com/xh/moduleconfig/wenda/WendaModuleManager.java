package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * 问答模块对外的入口。The first commit holds no student screen for it, so
 * the task is refused as the desktop refuses a task type it cannot open.
 */
public class WendaModuleManager {

    private static volatile WendaModuleManager instance;

    private WendaModuleManager() {
    }

    public static WendaModuleManager getInstance() {
        if (instance == null) {
            synchronized (WendaModuleManager.class) {
                if (instance == null) {
                    instance = new WendaModuleManager();
                }
            }
        }
        return instance;
    }

    public void startStuTotalQuestionAnswerActivity(Intent intent) {
        ToastUtils.showShort("暂不支持该任务");
    }
}
