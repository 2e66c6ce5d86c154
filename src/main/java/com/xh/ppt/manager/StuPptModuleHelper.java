package com.xh.ppt.manager;

import android.graphics.Bitmap;

/**
 * The student PPT screens' link to the module that counts and sends screenshots and shows or hides the handwriting tools.
 */
public class StuPptModuleHelper {

    private static StuPptModuleHelper instance;
    private StuPptCallback listener;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized StuPptModuleHelper getInstance() {
        if (instance == null) {
            instance = new StuPptModuleHelper();
        }
        return instance;
    }

    public void setStuPptCallback(StuPptCallback listener) {
        // One callback is held; setting another replaces it, and null clears it.
        this.listener = listener;
    }

    public interface StuPptCallback {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }
}
