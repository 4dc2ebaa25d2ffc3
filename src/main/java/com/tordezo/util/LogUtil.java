/*
 * Static wrappers over android.util.Log, one per priority, each passing the caller's tag and
 * message unchanged. log and info both write at info priority, and d and debug both at debug.
 */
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

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
