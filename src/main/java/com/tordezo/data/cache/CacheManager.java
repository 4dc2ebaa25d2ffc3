package com.tordezo.data.cache;

import com.tordezo.MyApplication;

import java.io.File;

/**
 * The folder of what the app keeps of its classes.
 */
public class CacheManager {

    /** The folder, made when missing; null when it cannot be made. */
    public static File getCacheDir() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "class_cache");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
