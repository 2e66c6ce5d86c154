/*
 * Wraps one network type and maps it to the short label that the status line shows.
 */
package com.xh.business_module.wifipower.module;

import android.net.ConnectivityManager;

/**
 * 当前的网络：ConnectivityManager.TYPE_*，-1 为无网络
 */
public class NetStateBean {
    private final int netWorkType;

    public NetStateBean(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public String getStateText() {
        if (netWorkType == -1) {
            return "无网络";
        }
        // Any type other than -1 and TYPE_WIFI, such as TYPE_MOBILE, gets the generic label.
        return netWorkType == ConnectivityManager.TYPE_WIFI ? "WiFi" : "网络";
    }
}
