/*
 * Lazily creates one shared instance and stores a single Q&A listener, which a later setter call
 * replaces. The interface names the screenshot, handwriting show and hide, and screenshot-count
 * hooks that the listener must provide.
 */
package com.xh.stusynplayer.stu.manager;

import android.graphics.Bitmap;

/**
 * The synced player screen's link to the Q&A module: screenshots and the handwriting tools.
 */
public class SynstuplayerWendaManager {

    private static SynstuplayerWendaManager instance;
    private ISynstuplayerWendaManagerInterface listener;

    /**
     * Synchronized on the class, so two threads that arrive together still get the same instance.
     */
    public static synchronized SynstuplayerWendaManager getInstance() {
        if (instance == null) {
            instance = new SynstuplayerWendaManager();
        }
        return instance;
    }

    public void setiSynstuplayerWendaManagerInterface(ISynstuplayerWendaManagerInterface listener) {
        this.listener = listener;
    }

    public interface ISynstuplayerWendaManagerInterface {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }
}
