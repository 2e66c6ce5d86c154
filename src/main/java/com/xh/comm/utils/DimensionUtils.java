/*
 * Converts a dimension resource to whole pixels for the context's display.
 */
package com.xh.comm.utils;

import android.content.Context;

public class DimensionUtils {

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
