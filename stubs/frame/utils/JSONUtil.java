// Stand-in for the maker's unpublished `frame` library (frame.utils.JSONUtil).
package frame.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field reads on org.json objects. A null object, an absent key, JSON null or a value of another
 * type reads as the type's default (null, 0, false); nothing throws, though the signatures keep
 * JSONException for their callers' catch blocks.
 */
public class JSONUtil {

    public static String getString(JSONObject json, String key) throws JSONException {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        return json == null ? null : json.optJSONArray(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        return json == null ? 0 : json.optLong(key);
    }

    public static float getFloat(JSONObject json, String key) throws JSONException {
        return json == null ? 0 : (float) json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json != null && json.optBoolean(key);
    }
}
