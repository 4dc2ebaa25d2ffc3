package com.tordezo.util;

import com.tordezo.config.PathConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The action log: one file a day in the action log folder.
 */
public class ActivityTracker {

    /** Today's action log, the one being written. */
    public static File getCurrentFile() {
        return new File(PathConfig.ACTION_LOG_DIR, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
    }
}
