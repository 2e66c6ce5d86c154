package com.xh.moduleconfig.cover;

import android.view.View;
import android.view.ViewGroup;

import com.xh.player.cover.CoverManager;

/**
 * The cover module: the document page hands it its container, and its cover manager draws the
 * blocks over that container until the page goes.
 */
public class CoverModuleManager {
    /**
     * Built once with the class, so every page shares the same cover manager.
     */
    private static final CoverModuleManager instance = new CoverModuleManager();
    private final CoverManager coverManager = new CoverManager();

    public static CoverModuleManager getInstance() {
        return instance;
    }

    /**
     * A new page's container replaces the last one's.
     */
    public void info(ViewGroup container, View document, boolean hasAnswerCard) {
        // Only the container is handed on to the cover manager.
        coverManager.attach(container);
    }

    public CoverManager getCoverManager() {
        return coverManager;
    }

    /**
     * Detaches from the last attached container; the shared manager itself stays.
     */
    public void onDestroy() {
        coverManager.detach();
    }
}
