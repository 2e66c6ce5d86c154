/*
 * Converts objects to JSON text and back with one shared Gson instance.
 */
package com.xh.common.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
