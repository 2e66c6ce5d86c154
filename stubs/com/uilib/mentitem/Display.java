// Stand-in for the maker's unpublished `uilib` library (com.uilib.mentitem.Display).
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Display {

    /** Width and height in pixels of the area apps draw in. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
