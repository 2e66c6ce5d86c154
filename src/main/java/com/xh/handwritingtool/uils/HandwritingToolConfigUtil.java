/*
 * Stores a pen size and color per int key in one private SharedPreferences file, under "pen_size_"
 * and "pen_color_" with the key appended. A read returns null unless the color entry exists; a
 * save writes both values with apply, which commits asynchronously.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.handwritingtool.bean.HandWritingToolConfig;

/**
 * Keeps each toolbar's last pen size and color, keyed by the toolbar's initial color index.
 */
public class HandwritingToolConfigUtil {
    private static final String SP_NAME = "hand_writing_tool_config";
    private static HandwritingToolConfigUtil instance;

    /**
     * Creates the single instance on the first call and returns that instance afterwards.
     */
    public static HandwritingToolConfigUtil getInstance() {
        if (instance == null) {
            instance = new HandwritingToolConfigUtil();
        }
        return instance;
    }

    private HandwritingToolConfigUtil() {
    }

    /**
     * Null when nothing was saved under this key.
     */
    public HandWritingToolConfig getHandwritingToolConfig(Context context, int key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only the color entry is checked; if the size entry is absent the size reads as 0f. For
        // key 7 the lookups are "pen_color_7" and "pen_size_7".
        if (!sp.contains("pen_color_" + key)) {
            return null;
        }
        return new HandWritingToolConfig(sp.getFloat("pen_size_" + key, 0f), sp.getInt("pen_color_" + key, 0));
    }

    public void setHandwritingToolConfig(Context context, int key, HandWritingToolConfig config) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putFloat("pen_size_" + key, config.getPenSize())
                .putInt("pen_color_" + key, config.getPenColor())
                .apply();
    }
}
