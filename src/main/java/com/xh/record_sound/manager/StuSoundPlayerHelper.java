package com.xh.record_sound.manager;

/**
 * The voice-record screen's link to the hands-up module, which sends a student's hand to the teacher.
 */
public class StuSoundPlayerHelper {

    private static StuSoundPlayerHelper instance;
    /**
     * Null until the hands-up module sets it. A later call replaces the earlier listener.
     */
    private HandsUpListener listener;

    /**
     * The whole method is synchronized, so the lazy creation runs once and the plain field is
     * always read under the lock.
     */
    public static synchronized StuSoundPlayerHelper getInstance() {
        if (instance == null) {
            instance = new StuSoundPlayerHelper();
        }
        return instance;
    }

    public void setHandsUpListener(HandsUpListener listener) {
        this.listener = listener;
    }

    public interface HandsUpListener {
        void sendStuHandsUpToTea(String content, int ifSpeak);
    }
}
