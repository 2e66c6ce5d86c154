package com.xh.pdf.manager;

import android.graphics.Bitmap;

/**
 * The student PDF screens' link to the module that counts and sends the student's screenshots
 * and shows or hides the handwriting tools; the module sets the callback.
 */
public class StuPdfModuleHelper {

    private static StuPdfModuleHelper instance;
    /**
     * Null until the module sets it, so callers check before use. Setting another callback
     * replaces it and null clears it.
     */
    private StuPdfCallback stuPdfCallback;

    public static synchronized StuPdfModuleHelper getInstance() {
        if (instance == null) {
            instance = new StuPdfModuleHelper();
        }
        return instance;
    }

    public StuPdfCallback getStuPdfCallback() {
        return stuPdfCallback;
    }

    public void setStuPdfCallback(StuPdfCallback stuPdfCallback) {
        this.stuPdfCallback = stuPdfCallback;
    }

    public interface StuPdfCallback {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }
}
