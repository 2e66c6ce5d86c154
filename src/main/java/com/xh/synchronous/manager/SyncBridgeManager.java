/*
 * A lazily created singleton that holds at most one SyncBridgeObserver. One part of the code can
 * set the observer and another can fetch it later. Setting a new observer replaces the old one,
 * and the getter returns null until one is set.
 */
package com.xh.synchronous.manager;

public class SyncBridgeManager {
    private static SyncBridgeManager instance;
    private SyncBridgeObserver mSyncBridgeObserver;

    private SyncBridgeManager() {

    }

    public static SyncBridgeManager getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (instance == null) {
            instance = new SyncBridgeManager();
        }
        return instance;
    }

    public SyncBridgeObserver getSyncBridgeObserver() {
        return mSyncBridgeObserver;
    }

    public void setSyncBridgeObserver(SyncBridgeObserver syncBridgeObserver) {
        this.mSyncBridgeObserver = syncBridgeObserver;
    }

    /**
     * Separate callbacks start the student list listeners for the teacher side and for the student
     * side.
     */
    public interface SyncBridgeObserver {
        /**
         * 初始化教师端学生列表观察
         */
        void initStudentListTeaListener();

        void initStudentListStuListener();
    }
}
