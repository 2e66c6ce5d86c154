package com.xh.notestu.ui.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the page thumbnails being saved; checkToWait runs its task once none is left (at once
 * when none is being saved).
 */
public class SaveThumbUtil {
    /**
     * Saves in progress; checkToWait holds tasks while it is above zero.
     */
    private int saving;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized void startSave() {
        saving++;
    }

    public void endSave() {
        List<Runnable> ready;
        synchronized (this) {
            saving--;
            if (saving > 0) {
                return;
            }
            // Copied and cleared under the lock, then run outside it on the thread that ended the
            // last save.
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : ready) {
            runnable.run();
        }
    }

    public void checkToWait(Runnable runnable) {
        synchronized (this) {
            if (saving > 0) {
                waiting.add(runnable);
                return;
            }
        }
        // Runs at once on the caller's thread.
        runnable.run();
    }
}
