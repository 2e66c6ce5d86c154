/*
 * Shows the connection-lost toast at most once per sync, using a static flag that the first call
 * sets and reset clears.
 */
package com.xh.business_module.synchronous.util;

import com.xh.common.util.ToastUtils;

/**
 * 老师同步中通道断开时提示一次，直到退出同步（reset）
 */
public class SynConnectLostUtils {
    public static final int PPT_SYN = 1;
    public static final int PDF_SYN = 2;
    private static boolean notified;

    public static void socketConnectLost(int synType) {
        if (notified) {
            return;
        }
        notified = true;
        // Any type other than PPT_SYN, including unknown values, is labelled PDF.
        ToastUtils.showShortSafe((synType == PPT_SYN ? "PPT" : "PDF") + "同步连接已断开，正在重连");
    }

    public static void reset() {
        notified = false;
    }
}
