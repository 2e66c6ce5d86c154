/*
 * Holds one eagerly created instance that stops a background service named only by a class-name
 * string.
 */
package com.xh.intentservicehelper;

import android.content.Context;
import android.content.Intent;

import com.xh.common.util.Utils;

/**
 * 后台服务的启停。服务以类名指明，没有编入的服务停止时不做什么。
 */
public class IntentServiceHelper {
    /** 课件（cwp）播放计时服务 */
    private static final String CWP_CALC_TIME_SERVICE = "com.xh.business_module.service.CwpCalcTimeIntentService";
    private static final IntentServiceHelper instance = new IntentServiceHelper();

    public static IntentServiceHelper getInstance() {
        return instance;
    }

    /**
     * 回到课堂桌面时停止课件播放计时
     */
    public void stopCwpCalcTimeService() {
        Context context = Utils.getContext();
        // setClassName with the app context makes the intent explicit, aimed at that one component
        // of this package.
        context.stopService(new Intent().setClassName(context, CWP_CALC_TIME_SERVICE));
    }
}
