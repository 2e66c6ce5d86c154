/*
 * Sends analytics events through SensorsDataAPI, all under one event name, carrying either an
 * action string or a type and boolean value as properties.
 */
package com.xh.business_module.helper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点：记录用户的操作事件。
 */
public class DataCollectionHelper {

    private static final String EVENT = "SmartClassEvent";

    public static void setBury(String action) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("action", action);
        } catch (JSONException e) {
            // If a put fails, the event is still sent with the properties added so far.
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(EVENT, properties);
    }

    /**
     * @param type 事件类型
     */
    public static void setBury(int type, boolean value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("type", type);
            properties.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(EVENT, properties);
    }
}
