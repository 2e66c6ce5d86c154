package com.xh.common.helper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Analytics events ("buried points") of the classroom, sent through the Sensors Analytics SDK.
 */
public class BuryHelper {

    /**
     * A task resource finished downloading.
     */
    public static void setResourceDownloadBury(String sourceId, int type) {
        JSONObject properties = new JSONObject();
        put(properties, "sourceId", sourceId);
        // type goes as a number, sourceId as given.
        put(properties, "resourceType", type);
        track("ResourceDownload", properties);
    }

    /**
     * A screen left the teacher's sync without the user pressing back.
     */
    public static void setSyncBoundOffBury(int reason) {
        JSONObject properties = new JSONObject();
        put(properties, "reason", reason);
        track("SyncBoundOff", properties);
    }

    /**
     * The student left the classroom: time in class, and time spent on each task type.
     *
     * @param taskTimes per entry, task type to milliseconds spent
     */
    public static void setClassroomDurationBury(long enterClassRoomTime, List<Map<Integer, Long>> taskTimes) {
        JSONObject properties = new JSONObject();
        // Whole seconds, rounded down: entering 90500 ms ago gives 90.
        put(properties, "duration", (System.currentTimeMillis() - enterClassRoomTime) / 1000);
        if (taskTimes != null) {
            for (Map<Integer, Long> taskTime : taskTimes) {
                for (Map.Entry<Integer, Long> entry : taskTime.entrySet()) {
                    String key = "taskType_" + entry.getKey();
                    // Sums the same type across entries, rounding each part down: 1500 ms and 2500
                    // ms make 1 + 2 = 3, not 4. optLong gives 0 for a key not yet present.
                    put(properties, key, properties.optLong(key) + entry.getValue() / 1000);
                }
            }
        }
        track("ClassroomDuration", properties);
    }

    /**
     * A JSONException is printed and the key left out; the event is still sent.
     */
    private static void put(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void track(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
