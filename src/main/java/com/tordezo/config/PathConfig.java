/*
 * Absolute folder paths under the app's internal files folder, computed once when the class loads;
 * each ends with a slash so file names can be appended.
 */
package com.tordezo.config;

import com.tordezo.MyApplication;

/**
 * Where the app keeps its own files.
 */
public class PathConfig {
    private static final String ROOT = MyApplication.getInstance().getFilesDir().getAbsolutePath();
    public static final String CRASH_LOG_DIR = ROOT + "/log/crash/";
    public static final String ACTION_LOG_DIR = ROOT + "/log/action/";
    public static final String UPLOAD_DIR = ROOT + "/log/upload/";
    public static final String SKIN_DIR = ROOT + "/skin/";
}
