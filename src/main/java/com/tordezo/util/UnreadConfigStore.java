package com.tordezo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time (epoch seconds) up to which the user has read each kind of message, kept on the device
 * under the given name.
 */
public class UnreadConfigStore {
    private final SharedPreferences prefs;

    public UnreadConfigStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getReadTime(int type) {
        return prefs.getLong("read_time_" + type, 0);
    }

    public void setReadTime(int type, long time) {
        prefs.edit().putLong("read_time_" + type, time).apply();
    }
}
