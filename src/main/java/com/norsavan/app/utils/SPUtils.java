/*
 * Wraps a named private SharedPreferences file. put picks the typed setter by the value's runtime
 * class, and get picks the typed getter by the default value's class.
 */
package com.norsavan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装：按值的实际类型存取
 */
public class SPUtils {
    private SharedPreferences sp;

    private SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context, String name) {
        // Each call makes a new wrapper, while Android caches the underlying SharedPreferences per
        // file name.
        return new SPUtils(context, name);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Values of other types are stored as text, so Float 1.5f is saved as "1.5". A null
            // value removes the key, because putString with null acts as remove.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply();
    }

    /**
     * 返回值类型与defaultValue相同
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of any other type reaches this String cast and throws ClassCastException. A
        // stored value whose type differs from the default's also makes the getter throw
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
