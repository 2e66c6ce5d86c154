package com.xh.input.manager;

import android.content.Intent;

/**
 * How the fill-in screens reach the rest of the app: the module that hosts them sets the observer
 * (for example, to open the sync screen).
 */
public class CompletionBridgeManager {
    private static CompletionBridgeManager instance;
    private ICompletionBridgeObserver mCompletionBridgeObserver;

    public static CompletionBridgeManager getInstance() {
        if (instance == null) {
            instance = new CompletionBridgeManager();
        }
        return instance;
    }

    private CompletionBridgeManager() {
    }

    /**
     * Returns null until the hosting module has set an observer, so callers must check.
     */
    public ICompletionBridgeObserver getCompletionBridgeObserver() {
        return mCompletionBridgeObserver;
    }

    /**
     * Only one observer is held; setting another replaces it, and null clears it.
     */
    public void setCompletionBridgeObserver(ICompletionBridgeObserver completionBridgeObserver) {
        mCompletionBridgeObserver = completionBridgeObserver;
    }

    public interface ICompletionBridgeObserver {
        void startSyncActivity(Intent intent);
    }
}
