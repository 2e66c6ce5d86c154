package com.xh.xhcore.common.adaptation;

import android.util.DisplayMetrics;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Layouts are designed for a screen 1024 px wide (landscape); sizes scale by the ratio of the
 * real screen's long side to that width.
 */
public class TextViewAdaptationUtil {

    private static final float DESIGN_WIDTH = 1024f;

    public static float getAdaptationRadio() {
        DisplayMetrics metrics = XhBaseApplication.mContext.getResources().getDisplayMetrics();
        // The long side gives the same ratio in portrait and landscape, e.g. a 1920x1200 screen
        // gives 1920 / 1024 = 1.875.
        return Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH;
    }

    /**
     * Design units to real pixels, unrounded.
     */
    public static float dpSpToPxForcePrecision(float value) {
        // No rounding: 10 units at ratio 1.875 give 18.75 px.
        return value * getAdaptationRadio();
    }
}
