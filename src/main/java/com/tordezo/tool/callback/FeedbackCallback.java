package com.tordezo.tool.callback;

import android.app.Activity;
import android.app.Dialog;

import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.util.DialogUtil;

/**
 * Sends feedback for a screen, with a loading dialog over it while the request runs when asked.
 */
public abstract class FeedbackCallback extends HttpCallback<BaseEntity> {
    private final Dialog loadingDialog;

    public FeedbackCallback(Activity activity, boolean showLoading) {
        loadingDialog = showLoading ? DialogUtil.createLoadingDialog(activity) : null;
    }

    @Override
    public void onStart() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
