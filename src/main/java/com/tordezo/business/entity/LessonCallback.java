/*
 * Runs when a business lesson fails to load. Unless the activity is finishing, it shows a confirm
 * dialog with the server's error text, or a stock load-failed message, and buttons to retry or
 * cancel. Retry calls the given listener and cancel closes the activity. The class is abstract, so
 * each screen subclasses it to handle the loaded lesson.
 */
package com.tordezo.business.entity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.tool.R;
import com.tordezo.util.DialogUtil;

/**
 * Loads a business lesson for a screen: a failed load asks whether to retry, which runs the given
 * listener, or to leave the screen.
 */
public abstract class LessonCallback extends HttpCallback<BaseEntity> {
    private final Activity activity;
    private final View.OnClickListener retryListener;

    public LessonCallback(Activity activity, View.OnClickListener retryListener) {
        this.activity = activity;
        this.retryListener = retryListener;
    }

    @Override
    public void onFailed(BaseEntity entity) {
        // A screen that is already closing should not show a dialog, so the failure is dropped.
        if (activity.isFinishing()) {
            return;
        }
        // Falls back to the generic message when the entity is null or its message is empty.
        String message = entity == null || TextUtils.isEmpty(entity.getErrorMsg())
                ? activity.getString(R.string.load_failed) : entity.getErrorMsg();
        DialogUtil.showConfirmDialog(activity, message, activity.getString(R.string.retry),
                activity.getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The listener receives a null view, so it must not depend on which view
                        // was clicked.
                        retryListener.onClick(null);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        activity.finish();
                    }
                });
    }
}
