/*
 * Reads and writes the "app_prefs" preferences through the application instance, so callers need
 * no Context. Writes use apply, which saves in the background.
 */
package com.tordezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordezo.MyApplication;

/**
 * The app's own settings on the device.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * Keeps the object as its JSON.
     */
    public static void saveObject(String key, Object value) {
        // Stores the value under the key as the JSON string from JsonUtil.toJson, replacing any
        // earlier value.
        prefs().edit().putString(key, JsonUtil.toJson(value)).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
