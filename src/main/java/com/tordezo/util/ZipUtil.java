/*
 * Writes the given files into one zip, walking folders recursively so each file inside is stored
 * under its path below the listed item. The try-with-resources closes the stream once all are
 * written or on an error.
 */
package com.tordezo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders into one zip.
 */
public class ZipUtil {

    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        // Creates the zip's folder if needed so FileOutputStream can open the file.
        zipFile.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                add(out, file, file.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder that cannot be listed adds nothing, and an empty folder gets no entry of
            // its own.
            for (File child : children == null ? new File[0] : children) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
