package com.tordezo.util;

import com.tordezo.config.PathConfig;

import java.io.File;
import java.util.List;

/**
 * Files and folders of the app's logs.
 */
public class FileUtil {

    /** The zip the crash logs are packed into for upload. */
    public static File getCrashZipFile() {
        return new File(PathConfig.UPLOAD_DIR, "crash.zip");
    }

    /** The zip the action logs are packed into for upload. */
    public static File getActionZipFile() {
        return new File(PathConfig.UPLOAD_DIR, "action.zip");
    }

    /** True for a folder with no files, or none at all. */
    public static boolean isEmpty(File folder) {
        String[] names = folder.list();
        return names == null || names.length == 0;
    }

    public static void clearFolder(File folder) {
        clearFolderExcept(folder, null);
    }

    /** Deletes what the folder holds, but the files kept. */
    public static void clearFolderExcept(File folder, List<File> kept) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (kept == null || !kept.contains(file)) {
                if (file.isDirectory()) {
                    clearFolder(file);
                }
                file.delete();
            }
        }
    }

    public static void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
