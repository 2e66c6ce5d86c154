/*
 * Serializes any object to JSON text with one shared Gson instance, omitting null fields.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
