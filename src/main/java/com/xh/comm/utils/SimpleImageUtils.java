package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap sizing helpers for screenshots and answer pictures.
 */
public class SimpleImageUtils {

    /**
     * The largest texture side OpenGL draws on these devices.
     */
    private static final int OPEN_GL_RENDER_LIMIT = 4096;

    public static Bitmap getViewThumbnail(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales the bitmap down, keeping its ratio, until neither side passes the render limit.
     */
    public static Bitmap scaleBitmapByOpenGlRenderLimit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Returns the same instance when it fits the limit, and a new bitmap otherwise.
        if (max <= OPEN_GL_RENDER_LIMIT) {
            return bitmap;
        }
        // e.g. 8192x2048 scales by 0.5 to 4096x1024; the int casts round down.
        float scale = OPEN_GL_RENDER_LIMIT * 1.0f / max;
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * A mutable copy scaled to the given width, keeping the ratio; null when there is no bitmap.
     */
    public static Bitmap appointBitmapWidthToFixedWidth(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
            return null;
        }
        // Integer math, at least 1 pixel high; e.g. 1000x750 scaled to width 400 gives 300.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        // The copy makes the result mutable.
        return Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap appointBitmapByScreenWidth(Bitmap bitmap) {
        return appointBitmapWidthToFixedWidth(bitmap, SimpleCommonUtils.getRealWidth());
    }
}
