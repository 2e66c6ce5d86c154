/*
 * Reads the package name through the process-wide context, which the application sets in onCreate.
 */
package com.xh.xhcore.common.util;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHAppUtil {

    public static String getPackageName() {
        return XhBaseApplication.mContext.getPackageName();
    }
}
