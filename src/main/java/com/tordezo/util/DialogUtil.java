package com.tordezo.util;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's dialogs.
 */
public class DialogUtil {

    /**
     * A spinner with "加载中...", not cancelable; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        return new Builder.MaterialDialogBuilder(context)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    public static class Builder {
        /**
         * The app's entry to material-dialogs' builder.
         */
        public static class MaterialDialogBuilder extends MaterialDialog.Builder {
            public MaterialDialogBuilder(Context context) {
                super(context);
            }
        }
    }
}
