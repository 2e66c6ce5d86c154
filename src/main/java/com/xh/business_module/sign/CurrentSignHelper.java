/*
 * Holds the current sign-in task id in a singleton field; clear() sets it back to null.
 */
package com.xh.business_module.sign;

/**
 * 老师当前进行中的签到任务，结束签到时清除
 */
public class CurrentSignHelper {
    private static final CurrentSignHelper instance = new CurrentSignHelper();
    private String taskId;

    public static CurrentSignHelper getInstance() {
        return instance;
    }

    public void clear() {
        taskId = null;
    }
}
