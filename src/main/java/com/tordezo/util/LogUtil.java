package com.tordezo.util;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
