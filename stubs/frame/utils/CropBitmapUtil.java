// Stand-in for the maker's unpublished `frame` library (frame.utils.CropBitmapUtil).
package frame.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class CropBitmapUtil {

    /**
     * Draws the top part of the view, at most cropHeight pixels high, into a bitmap scaled by
     * scale. Returns null when the view has no size yet.
     */
    public static Bitmap getBitmapFromView(View view, int cropHeight, float scale) {
        int width = view.getWidth();
        int height = Math.min(view.getHeight(), cropHeight);
        int outWidth = Math.round(width * scale);
        int outHeight = Math.round(height * scale);
        if (outWidth <= 0 || outHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
