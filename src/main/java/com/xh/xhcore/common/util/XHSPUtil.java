/*
 * Every call reopens the same private file by name. put picks the typed setter from the value's
 * runtime class, and get picks the getter from the default's class. The default must therefore
 * match the type the key was stored with.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Key/value settings of the app, kept in one SharedPreferences file.
 */
public class XHSPUtil {

    private static SharedPreferences sp() {
        return XhBaseApplication.mContext.getSharedPreferences("xh_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Short, Double and other types fall to the string branch and are stored as text: put(key,
        // 2.5) stores "2.5", which reads back only as a String.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background and returns at once; reads see the new value
        // right away.
        editor.apply();
    }

    /**
     * Returns the stored value of the default's type, or the default when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SharedPreferences sp = sp();
        // A default of another type than the stored value makes SharedPreferences throw
        // ClassCastException; a null default reads the key as a string.
        if (defValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
        }
        return (T) sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    /**
     * Absent keys read as an empty string here, unlike get with a null default.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
