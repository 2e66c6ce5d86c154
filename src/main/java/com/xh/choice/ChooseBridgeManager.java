package com.xh.choice;

import android.content.Intent;

/**
 * How the choice screens reach the rest of the app: the module that hosts them sets the observer
 * (for example, to open the sync screen).
 */
public class ChooseBridgeManager {
    private static ChooseBridgeManager instance;
    private IChooseBridgeObserver mChooseBridgeObserver;

    /**
     * Created on first use; every caller shares the same instance.
     */
    public static ChooseBridgeManager getInstance() {
        if (instance == null) {
            instance = new ChooseBridgeManager();
        }
        return instance;
    }

    private ChooseBridgeManager() {
    }

    /**
     * Null until the host module sets an observer, so callers must check before using it.
     */
    public IChooseBridgeObserver getChooseBridgeObserver() {
        return mChooseBridgeObserver;
    }

    /**
     * Replaces any earlier observer; passing null clears it.
     */
    public void setChooseBridgeObserver(IChooseBridgeObserver chooseBridgeObserver) {
        mChooseBridgeObserver = chooseBridgeObserver;
    }

    public interface IChooseBridgeObserver {
        void startSyncActivity(Intent intent);
    }
}
