/*
 * Both entry points go through write, which signals begin, compresses the bitmap to WebP at the
 * given quality, then signals success with the path or failure with a message, each signal posted
 * to the main thread. The shared instance keeps one listener for compress, while convertToWebp
 * takes its own listener on each call.
 */
package com.xh.common.convert;

import android.graphics.Bitmap;

import com.xh.common.util.FileUtil;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps as WebP files: compress writes at once on the calling thread, convertToWebp in
 * the background with its steps told on the main thread.
 */
public class ConvertWebpTools {
    private static final ConvertWebpTools instance = new ConvertWebpTools();
    /**
     * Used only by compress; it stays in place until setConverListener replaces it.
     */
    private IConverListener converListener;

    public interface IConverListener {
        void beginConvert();

        void endConvert(String outPath);

        void convertError(String errorMessage);
    }

    public static ConvertWebpTools getInstance() {
        return instance;
    }

    public ConvertWebpTools setConverListener(IConverListener converListener) {
        this.converListener = converListener;
        return this;
    }

    /**
     * @return whether the file was written
     */
    public boolean compress(Bitmap bitmap, int quality, String outPath) {
        return write(bitmap, quality, outPath, converListener);
    }

    public void convertToWebp(Bitmap bitmap, int quality, String outPath, IConverListener listener) {
        // Returns at once; the boolean from write is dropped, so the listener is the only way to
        // learn the outcome.
        Utils.mostExecutor.execute(() -> write(bitmap, quality, outPath, listener));
    }

    @SuppressWarnings("deprecation")
    private boolean write(Bitmap bitmap, int quality, String outPath, IConverListener listener) {
        if (listener != null) {
            ViewHandler.runOnMain(listener::beginConvert);
        }
        String error = null;
        if (bitmap == null) {
            error = "bitmap is null";
        } else {
            FileUtil.initFile(outPath);
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                if (!bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out)) {
                    error = "webp compress failed";
                }
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (listener != null) {
            // Copied into an effectively final local because the posted lambda cannot capture
            // error, which is reassigned above.
            String message = error;
            ViewHandler.runOnMain(() -> {
                if (message == null) {
                    listener.endConvert(outPath);
                } else {
                    listener.convertError(message);
                }
            });
        }
        return error == null;
    }
}
