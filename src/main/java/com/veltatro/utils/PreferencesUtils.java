/*
 * Reads and writes string settings in one private preferences file.
 */
package com.veltatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 中的设置
 */
public class PreferencesUtils {
    private static final String NAME = "veltatro";

    public static String getStringPreference(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows sees the new value.
        editor.apply();
    }
}
