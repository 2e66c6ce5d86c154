package com.xh.stusynplayer.stu.manager;

/**
 * The synced player screen's link to the hands-up module, which sends a student's hand to the teacher.
 */
public class SynstuplayerHandupManager {

    private static SynstuplayerHandupManager instance;
    private ISynstuplayerHandupManagerInterface listener;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SynstuplayerHandupManager getInstance() {
        if (instance == null) {
            instance = new SynstuplayerHandupManager();
        }
        return instance;
    }

    /**
     * Replaces the previous listener. Passing null clears it.
     */
    public void setiSynstuplayerHandupManagerInterface(ISynstuplayerHandupManagerInterface listener) {
        this.listener = listener;
    }

    public interface ISynstuplayerHandupManagerInterface {
        void sendStuHandsUpToTea(String content, int ifSpeak);
    }
}
