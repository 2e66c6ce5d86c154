/*
 * A singleton sync flag set through doChangedStatus; it starts false and keeps the last value set.
 */
package com.xh.business_module.sign.helper;

/**
 * 学生云豆任务是否处于老师同步中
 */
public class StuCloudSyncStatusHelper {
    private static final StuCloudSyncStatusHelper instance = new StuCloudSyncStatusHelper();
    private boolean sync;

    public static StuCloudSyncStatusHelper getInstance() {
        return instance;
    }

    public void doChangedStatus(boolean sync) {
        this.sync = sync;
    }
}
