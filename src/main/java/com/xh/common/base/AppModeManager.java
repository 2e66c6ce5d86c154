package com.xh.common.base;

import com.xh.common.util.Utils;
import com.xh.ztkt.R;

/**
 * The app's mode, from the settings in values.
 */
public class AppModeManager {
    private static final AppModeManager instance = new AppModeManager();

    public static AppModeManager getInstance() {
        return instance;
    }

    /**
     * Offline mode: screens open from local data without a network.
     */
    public boolean isOffLine() {
        // Read from resources on every call, not cached.
        return Utils.getContext().getResources().getBoolean(R.bool.app_mode_offline);
    }
}
