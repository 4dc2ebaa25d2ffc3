package com.tordezo.prepare.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the class preparation keeps on the device, such as the user's level progress.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("prepare", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
