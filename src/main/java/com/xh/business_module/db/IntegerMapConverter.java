/*
 * Stores an Integer-to-Integer map as JSON text; for example {1=2} becomes {"1":2} and is read
 * back with Integer keys.
 */
package com.xh.business_module.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class IntegerMapConverter extends JsonConverter<Map<Integer, Integer>> {
    public IntegerMapConverter() {
        super(new TypeToken<Map<Integer, Integer>>() {
        }.getType());
    }
}
