/*
 * Converts dp to pixels and rounds half up; for example, at density 1.5, 10 dp gives 15.5, which
 * becomes 15.
 */
package com.xh.business_module.menu;

import android.content.Context;

public class XhDisplay {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
