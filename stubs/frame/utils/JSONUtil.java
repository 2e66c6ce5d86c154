// Stand-in for the maker's unpublished `frame` library (frame.utils.JSONUtil).
package frame.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field reads on org.json objects. Strings, objects and arrays read as null when the object is
 * null or the key is absent or JSON null; numbers and booleans must be present, or JSONException
 * is thrown.
 */
public class JSONUtil {

    public static String getString(JSONObject json, String key) throws JSONException {
        return json == null || json.isNull(key) ? null : json.getString(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        return json == null || json.isNull(key) ? null : json.getJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        return json == null || json.isNull(key) ? null : json.getJSONArray(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        return notNull(json).getInt(key);
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        return notNull(json).getLong(key);
    }

    public static float getFloat(JSONObject json, String key) throws JSONException {
        return (float) notNull(json).getDouble(key);
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return notNull(json).getBoolean(key);
    }

    private static JSONObject notNull(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("No JSON object");
        }
        return json;
    }
}
