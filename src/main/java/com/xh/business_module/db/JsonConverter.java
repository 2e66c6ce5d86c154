/*
 * Converts a field to JSON text for a greenDAO column and back using one shared Gson. A subclass
 * must supply the full generic Type, because T is erased at runtime.
 */
package com.xh.business_module.db;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;

/**
 * Keeps a list or map field as JSON text in one column.
 */
public abstract class JsonConverter<T> implements PropertyConverter<T, String> {
    private static final Gson GSON = new Gson();
    private final Type type;

    protected JsonConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convertToEntityProperty(String databaseValue) {
        // A NULL column reads back as null, matching convertToDatabaseValue, which stores a null
        // field as NULL; an empty list is stored as [].
        return databaseValue == null ? null : GSON.<T>fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        return entityProperty == null ? null : GSON.toJson(entityProperty, type);
    }
}
