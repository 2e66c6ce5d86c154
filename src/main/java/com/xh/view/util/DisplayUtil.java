/*
 * Converts dp to pixels rounded to nearest; 10.3 dp at density 2 gives 21.
 */
package com.xh.view.util;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
