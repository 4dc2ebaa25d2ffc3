/*
 * Downloads a URL into a fixed file under the app's files in download/, named by targetFile, and
 * reports to a DownloadCallback. Data goes first to a ".part" file beside the target and is
 * renamed into place only on success, so getDownloadedFile finds complete downloads only. One
 * AsyncHttpClient is shared by all downloads.
 */
package com.tordezo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tordezo.MyApplication;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads files once: each URL is kept under the app's files in download/, named by the MD5 of
 * the URL, and getDownloadedFile finds it again.
 */
public class DownloadUtil {
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    /**
     * The file of an earlier download of the URL, or null.
     */
    public static File getDownloadedFile(String url) {
        File file = targetFile(url);
        return file.exists() ? file : null;
    }

    public static void download(Context context, String url, final DownloadCallback callback) {
        final File target = targetFile(url);
        // The download folder may not exist yet; the handler writes the .part file into it.
        target.getParentFile().mkdirs();
        CLIENT.get(context, url, new FileAsyncHttpResponseHandler(new File(target.getPath() + ".part")) {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Progress is reported only when the total size is known; the product is taken in
                // long before dividing, so 512 of 2048 bytes gives 25.
                if (totalSize > 0) {
                    callback.onProgress((int) (bytesWritten * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // If the rename fails, the caller gets onFailure with the .part file rather than
                // the target.
                if (file.renameTo(target)) {
                    callback.onSuccess(statusCode, headers, target);
                } else {
                    callback.onFailure(statusCode, headers, new java.io.IOException("cannot save " + target), file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The partial file is removed so that no .part is left behind.
                file.delete();
                callback.onFailure(statusCode, headers, throwable, file);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    private static File targetFile(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // The extension, dot included, is kept when it is at most five characters long:
        // "voice.mp3" keeps ".mp3" and "x.jpeg" keeps ".jpeg", while "a.backup" (7 characters) or
        // a name without a dot gives none.
        String extension = dot < 0 || name.length() - dot > 5 ? "" : name.substring(dot);
        return new File(new File(MyApplication.getInstance().getFilesDir(), "download"),
                BitmapUtil.encodePassword(url) + extension);
    }

    /**
     * What a download tells its caller; progress is in percent.
     */
    public abstract static class DownloadCallback {
        /** The one way of downloading there is. */
        public static final int DEFAULT_MODE = 0;
        protected final Context context;

        public DownloadCallback(Context context) {
            this.context = context;
        }

        public DownloadCallback(Context context, int mode) {
            this(context);
        }

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onProgress(int progress) {
        }

        public abstract void onSuccess(int statusCode, Header[] headers, File file);

        public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);
    }
}
