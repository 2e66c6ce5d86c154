/*
 * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating: 3 dp at
 * density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.xh.xhcore.common.util;

import android.content.Context;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DensityUtil {

    public static int dp2px(float dp) {
        return dp2px(XhBaseApplication.mContext, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
