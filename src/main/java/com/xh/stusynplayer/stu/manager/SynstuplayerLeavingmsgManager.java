package com.xh.stusynplayer.stu.manager;

/**
 * The synced player screen's link to the leaving-message module, told when the player enters or leaves sync.
 */
public class SynstuplayerLeavingmsgManager {

    private static SynstuplayerLeavingmsgManager instance;
    private ISynstuplayerLeavingmsgManagerInterface listener;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SynstuplayerLeavingmsgManager getInstance() {
        if (instance == null) {
            instance = new SynstuplayerLeavingmsgManager();
        }
        return instance;
    }

    /**
     * Only one listener is kept, the last one set. Passing null clears it.
     */
    public void setiSynstuplayerLeavingmsgManagerInterface(ISynstuplayerLeavingmsgManagerInterface listener) {
        this.listener = listener;
    }

    public interface ISynstuplayerLeavingmsgManagerInterface {
        void setLeaveSynState(boolean state);
    }
}
