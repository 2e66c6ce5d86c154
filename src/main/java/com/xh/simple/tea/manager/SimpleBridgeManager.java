/*
 * Holds one lazily created instance that stores a single bridge observer. setSimpleBridgeObserver
 * replaces any earlier observer. getSimpleBridgeObserver returns null until one is set, so callers
 * need to check before calling startSyncActivity.
 */
package com.xh.simple.tea.manager;

import android.content.Intent;

/**
 * 简答模块与宿主之间的桥：同步页由宿主打开，宿主启动时注册 observer
 */
public class SimpleBridgeManager {
    private static SimpleBridgeManager instance;
    private SimpleBridgeObserver mSimpleBridgeObserver;

    public static SimpleBridgeManager getInstance() {
        if (instance == null) {
            instance = new SimpleBridgeManager();
        }
        return instance;
    }

    private SimpleBridgeManager() {
    }

    public void setSimpleBridgeObserver(SimpleBridgeObserver simpleBridgeObserver) {
        mSimpleBridgeObserver = simpleBridgeObserver;
    }

    public SimpleBridgeObserver getSimpleBridgeObserver() {
        return mSimpleBridgeObserver;
    }

    public interface SimpleBridgeObserver {
        /**
         * 打开同步页，intent 带同步类型、任务、学生等
         */
        void startSyncActivity(Intent intent);
    }
}
