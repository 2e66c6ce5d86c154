/*
 * Shared instance holding the listeners for the time left. The list is copy-on-write, so listeners
 * can be added or removed while another thread walks it.
 */
package com.xh.signtip;

import com.xh.signtip.listener.OnTimeHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Student side of the sign tips: who listens to the time left.
 */
public class SignTipStuManager {
    private static final SignTipStuManager instance = new SignTipStuManager();
    private final CopyOnWriteArrayList<OnTimeHelper.OnTimeListener> timeListeners = new CopyOnWriteArrayList<>();

    public static SignTipStuManager getInstance() {
        return instance;
    }

    public void addTimeListener(OnTimeHelper.OnTimeListener listener) {
        // Null and duplicate listeners are skipped, so each one is registered at most once.
        if (listener != null && !timeListeners.contains(listener)) {
            timeListeners.add(listener);
        }
    }

    public void removeTimeListener(OnTimeHelper.OnTimeListener listener) {
        timeListeners.remove(listener);
    }
}
