/*
 * Reports feature clicks and page views through SensorsDataAPI as FunctionClick or FunctionPage
 * events. Each event carries the feature name as its name property.
 */
package com.xh.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能使用统计：点击和页面打开、关闭，记为神策事件
 */
public class StatisticsManager {

    public static void onStatisticsClick(String name) {
        track("FunctionClick", name);
    }

    public static void onStatisticsPage(String name) {
        track("FunctionPage", name);
    }

    private static void track(String event, String name) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
