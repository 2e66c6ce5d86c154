/*
 * Turns a list of SimpleAnswerUrlBean into a JSON String column and back, via JsonConverter.
 */
package com.xh.business_module.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SimpleAnswerUrlListConverter extends JsonConverter<List<SimpleAnswerUrlBean>> {
    public SimpleAnswerUrlListConverter() {
        super(new TypeToken<List<SimpleAnswerUrlBean>>() {
        }.getType());
    }
}
