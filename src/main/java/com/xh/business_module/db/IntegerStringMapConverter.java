/*
 * Stores a HashMap<Integer, String> as JSON text; for example {3=a} becomes {"3":"a"}, and reading
 * it back gives a HashMap with Integer keys again.
 */
package com.xh.business_module.db;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class IntegerStringMapConverter extends JsonConverter<HashMap<Integer, String>> {
    public IntegerStringMapConverter() {
        super(new TypeToken<HashMap<Integer, String>>() {
        }.getType());
    }
}
