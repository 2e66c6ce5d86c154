/*
 * Does the same dp-to-pixel conversion as DensityUtil, using the application context.
 */
package com.xh.xhcore.common.util;

public class XHDensityUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
