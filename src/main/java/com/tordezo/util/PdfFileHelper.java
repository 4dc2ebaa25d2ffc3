/*
 * Fetches lesson PDFs through DownloadUtil, which can already hold a file for the URL. download
 * wraps the caller's DownloadCallback in a DownloadUtil.DownloadCallback and passes status,
 * headers, file and error through unchanged. Screens therefore depend only on this class's
 * callback type.
 */
package com.tordezo.util;

import android.content.Context;

import org.apache.http.Header;

import java.io.File;

/**
 * The PDF files of lessons, fetched once through DownloadUtil.
 */
public class PdfFileHelper {

    /** The file of an earlier download, or null. */
    public static File getCachedFile(String url) {
        return DownloadUtil.getDownloadedFile(url);
    }

    public static void download(Context context, String url, final DownloadCallback callback) {
        // The wrapper gets the same context that download receives.
        DownloadUtil.download(context, url, new DownloadUtil.DownloadCallback(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callback.onDownloadSuccess(statusCode, headers, file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callback.onDownloadFailure(statusCode, headers, throwable, file);
            }
        });
    }

    /**
     * context is kept for subclasses to use in their handlers; this class never reads it itself.
     */
    public abstract static class DownloadCallback {
        protected final Context context;

        public DownloadCallback(Context context) {
            this.context = context;
        }

        public abstract void onDownloadSuccess(int statusCode, Header[] headers, File file);

        public abstract void onDownloadFailure(int statusCode, Header[] headers, Throwable error, File file);
    }
}
