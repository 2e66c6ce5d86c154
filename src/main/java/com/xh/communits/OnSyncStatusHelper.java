/*
 * Holds the app-wide sync state in one shared instance and fans each change out to the registered
 * listeners. doSyncStatus sets the state and then calls isSync on every listener. The other two
 * do* methods only forward the tool init and destroy events and leave the state unchanged. The
 * state starts as NOT_SYN.
 */
package com.xh.communits;

import com.xh.business_module.bean.ToolsSyncBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前的同步（同屏）状态：未同步、同步中、同步点评中。
 * 同步页面进入/退出时更新，状态变化和同步工具的初始化/销毁通知给各监听者。
 */
public class OnSyncStatusHelper {

    public enum SynState {
        NOT_SYN, SYN, COMMENT
    }

    public interface OnSyncStatusListener {
        void isSync(boolean isSync);

        /**
         * 同步工具销毁
         *
         * @param type 同步类型（12 ppt，13 pdf，15 黑板 ...）
         */
        default void exitSyncWithDestroy(int type) {
        }

        /**
         * 同步工具初始化
         */
        default void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        }
    }

    private static final OnSyncStatusHelper instance = new OnSyncStatusHelper();

    public static OnSyncStatusHelper getInstance() {
        return instance;
    }

    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * breaking the loop. Such changes take effect from the next notification.
     */
    private final CopyOnWriteArrayList<OnSyncStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile, so the query methods see the latest state from any thread.
     */
    private volatile SynState synState = SynState.NOT_SYN;

    public void addSyncStatusListener(OnSyncStatusListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncStatusListener(OnSyncStatusListener listener) {
        listeners.remove(listener);
    }

    public void doSyncStatus(boolean isSync) {
        doSyncStatus(isSync, false);
    }

    /**
     * @param isComment 同步的是点评
     */
    public void doSyncStatus(boolean isSync, boolean isComment) {
        // isComment counts only while syncing: (false, true) gives NOT_SYN and (true, true) gives
        // COMMENT. The state is set before the listeners are notified, so a listener reading it
        // sees the new value. Listeners receive only the boolean and must call isComment to tell a
        // comment sync apart.
        synState = !isSync ? SynState.NOT_SYN : isComment ? SynState.COMMENT : SynState.SYN;
        for (OnSyncStatusListener listener : listeners) {
            listener.isSync(isSync);
        }
    }

    public void doEnterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        for (OnSyncStatusListener listener : listeners) {
            listener.enterSyncWithRealInit(toolsSyncBean);
        }
    }

    public void doExitSyncWithDestroy(int type) {
        for (OnSyncStatusListener listener : listeners) {
            listener.exitSyncWithDestroy(type);
        }
    }

    public SynState getSynState() {
        return synState;
    }

    public boolean isSync() {
        return synState != SynState.NOT_SYN;
    }

    public boolean isNotSync() {
        return synState == SynState.NOT_SYN;
    }

    public boolean isComment() {
        return synState == SynState.COMMENT;
    }
}
