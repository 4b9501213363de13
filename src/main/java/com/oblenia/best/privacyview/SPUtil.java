/*
 * Keeps every key in the private "privacy" preferences file. The runtime type of the value or the
 * default selects the long or the boolean accessor.
 */
package com.oblenia.best.privacyview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型（long 或 boolean）存取SharedPreferences
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any value that is not a Long must be a Boolean, or this cast throws
            // ClassCastException.
            editor.putBoolean(key, (Boolean) value);
        }
        editor.apply();
    }

    /**
     * The default must have the type the key was stored with; reading a long key as a boolean
     * throws.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Long) {
            return sp(context).getLong(key, (Long) defaultValue);
        }
        return sp(context).getBoolean(key, (Boolean) defaultValue);
    }
}
