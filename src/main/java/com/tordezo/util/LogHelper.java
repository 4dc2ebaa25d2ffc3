package com.tordezo.util;

/**
 * The app's log, under one tag.
 */
public class LogHelper {
    private static final String TAG = "tordezo";

    public static void error(String message) {
        LogUtil.error(TAG, String.valueOf(message));
    }
}
