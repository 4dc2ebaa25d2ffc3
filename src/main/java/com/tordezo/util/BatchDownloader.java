/*
 * Runs one batch download. Each task either reuses a file from an earlier download or is fetched
 * through DownloadUtil, and finish() takes it off a copy of the task set, calling onAllDownloaded
 * when that copy empties. The pending set and a failed flag are shared by all callbacks of one
 * download() call. The first failure sets the flag and goes to Callback.onFailed; after that,
 * later successes are ignored, so onAllDownloaded is not called for that batch. Retrying is left
 * to the RetryListener.
 */
package com.tordezo.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.tool.R;

import org.apache.http.Header;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a set of files through DownloadUtil and reports once all are there. A failed file
 * ends the batch; its Callback may then ask the user to retry or cancel.
 */
public class BatchDownloader {

    /**
     * @param reuse take a file downloaded earlier instead of fetching it again
     */
    public void download(Context context, Set<Task> tasks, final Callback callback, boolean reuse) {
        // A copy, so the caller's set is not shrunk; tasks are matched by equals, which Task
        // leaves as identity.
        final Set<Task> pending = new HashSet<>(tasks);
        // A one-element array so that the anonymous callbacks can set the flag they all share.
        final boolean[] failed = {false};
        // An empty batch is complete at once, with no download.
        if (pending.isEmpty()) {
            callback.onAllDownloaded(tasks);
            return;
        }
        for (final Task task : tasks) {
            File file = reuse ? DownloadUtil.getDownloadedFile(task.url) : null;
            // A reused file finishes within this loop, so when every task is reused,
            // onAllDownloaded runs before download() returns.
            if (file != null) {
                finish(task, file, pending, tasks, callback);
                continue;
            }
            DownloadUtil.download(context, task.url, new DownloadUtil.DownloadCallback(context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // After a failure, late successes neither call the task listener nor complete
                    // the batch.
                    if (!failed[0]) {
                        finish(task, file, pending, tasks, callback);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Only the first failure is reported; later ones are dropped.
                    if (!failed[0]) {
                        failed[0] = true;
                        callback.onFailed(task);
                    }
                }
            });
        }
    }

    private static void finish(Task task, File file, Set<Task> pending, Set<Task> tasks, Callback callback) {
        if (task.listener != null) {
            task.listener.onDownloaded(file.getAbsolutePath(), task);
        }
        // Removing the task after its listener runs means onAllDownloaded comes after the last
        // task's listener.
        pending.remove(task);
        if (pending.isEmpty()) {
            callback.onAllDownloaded(tasks);
        }
    }

    /**
     * One file to fetch, with two numbers of the caller's own.
     */
    public static class Task {
        public final String url;
        public final int type;
        public final int index;
        public final TaskListener listener;

        public Task(String url, int type, int index, TaskListener listener) {
            this.url = url;
            this.type = type;
            this.index = index;
            this.listener = listener;
        }
    }

    public interface TaskListener {
        void onDownloaded(String path, Task info);
    }

    public interface RetryListener {
        void onRetry();

        void onCancel();
    }

    /**
     * Told when the whole batch is there; on a failure it asks retry-or-cancel when askRetry is set.
     */
    public abstract static class Callback {
        private final Context context;
        private final boolean askRetry;
        private final RetryListener retryListener;

        public Callback(Context context, boolean askRetry, RetryListener retryListener) {
            this.context = context;
            this.askRetry = askRetry;
            this.retryListener = retryListener;
        }

        public abstract void onAllDownloaded(Set<Task> files);

        public void onFailed(Task task) {
            // Without askRetry or a listener, a failure ends here with no dialog.
            if (!askRetry || retryListener == null) {
                return;
            }
            DialogUtil.showConfirmDialog(context, context.getString(R.string.download_failed),
                    context.getString(R.string.retry), context.getString(R.string.cancel),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            retryListener.onRetry();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            retryListener.onCancel();
                        }
                    });
        }
    }
}
