package com.xh.comm.utils;

public class CalculateBitmapUtils {

    /**
     * The smallest size with the screen's aspect ratio that holds the picture scaled by
     * scaleRatio, as {width, height}.
     */
    public static int[] getImageMinFullScreenWidthAndHeight2(float scaleRatio, int width, int height) {
        float w = width * scaleRatio;
        float h = height * scaleRatio;
        float screenRatio = SimpleCommonUtils.getRealWidth() * 1.0f / SimpleCommonUtils.getRealHeight();
        // When the picture is wider than the screen, the width is kept and the height grows; e.g.
        // 200x100 on a 0.5 screen ratio gives 200x400. A zero height takes this branch to avoid
        // dividing by zero.
        if (h == 0 || w / h > screenRatio) {
            h = w / screenRatio;
        } else {
            w = h * screenRatio;
        }
        return new int[]{Math.round(w), Math.round(h)};
    }
}
