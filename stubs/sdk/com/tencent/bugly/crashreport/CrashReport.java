/*
 * Stand-in for the Bugly crash report SDK (an outside reporting service, not served by any
 * registry): plain, only the members the app calls. It reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.webkit.WebView;

public class CrashReport {

    /** Would watch the page's scripts for errors; returns whether it watches. */
    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        return false;
    }
}
