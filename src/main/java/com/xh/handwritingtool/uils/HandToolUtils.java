/*
 * Resolves resources through the context: a dimension as whole pixels and a color resource as an
 * ARGB int.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class HandToolUtils {

    public static int getDimension(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
