/*
 * Builds the app's dialogs: loading spinners and progress bars, from material-dialogs or the
 * platform ProgressDialog, and confirm, alert and message dialogs. The create methods return a
 * dialog unshown, and the caller must show and dismiss it; the show methods show it at once and
 * return it. Every material dialog starts from Builder.MaterialDialogBuilder, and several
 * overloads only forward to a fuller one.
 */
package com.tordezo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.tool.R;

/**
 * The app's dialogs.
 */
public class DialogUtil {

    /**
     * A spinner with "加载中...", not cancelable; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        // Built but not shown; progress(true, 0) makes it an indeterminate spinner with no
        // numbers.
        return new Builder.MaterialDialogBuilder(context)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * A spinner with the given text.
     */
    public static Dialog createLoadingDialog(Context context, String content, boolean cancelable) {
        return new Builder.MaterialDialogBuilder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(cancelable)
                .build();
    }

    /**
     * A bar from 0 to 100 with the given text; the caller sets its progress.
     */
    public static ProgressDialog createProgressDialog(Context context, int messageResId, boolean cancelable) {
        // Horizontal with a max of 100, so the caller's setProgress values read as percent; for
        // example, 40 fills two fifths of the bar.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(context.getString(messageResId));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A spinner with the given text, not cancelable.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        // No style is set, so this is the platform's default spinner.
        return createProgressDialog(context, message, false);
    }

    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        // Returned unshown; show() and dismiss() are left to the caller.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static MaterialDialog showConfirmDialog(Context context, String title, String content, String positive,
                                                   String negative, MaterialDialog.ButtonCallback callback, boolean cancelable) {
        // Shown at once and returned, so the caller can dismiss it or keep a handle to it.
        return new Builder.MaterialDialogBuilder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback)
                .cancelable(cancelable)
                .show();
    }

    public static MaterialDialog showConfirmDialog(Context context, String message, String positive, String negative,
                                                   MaterialDialog.ButtonCallback callback, boolean cancelable) {
        // The five-argument form has no cancelable flag, so the flag is set on the dialog after it
        // is already showing.
        MaterialDialog dialog = showConfirmDialog(context, message, positive, negative, callback);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static MaterialDialog showConfirmDialog(Context context, String message, String positive, String negative,
                                                   MaterialDialog.ButtonCallback callback) {
        // No title: the message is the only text, above the two buttons.
        return new Builder.MaterialDialogBuilder(context)
                .content(message)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback)
                .show();
    }

    /**
     * A title, a text and a positive button; a negative one when its text is given.
     */
    public static MaterialDialog showDialog(Context context, String title, String content, String positive,
                                            String negative, MaterialDialog.ButtonCallback callback, boolean cancelable) {
        // Unlike showConfirmDialog, the negative button is optional here.
        MaterialDialog.Builder builder = new Builder.MaterialDialogBuilder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .callback(callback)
                .cancelable(cancelable);
        // A null negative text leaves the dialog with one button.
        if (negative != null) {
            builder.negativeText(negative);
        }
        return builder.show();
    }

    /**
     * A text with an OK button.
     */
    public static MaterialDialog showMessage(Context context, String content) {
        // Only forwards to showAlert.
        return showAlert(context, content);
    }

    /**
     * A spinner with "请稍候…", not cancelable.
     */
    public static ProgressDialog createDefaultProgressDialog(Context context) {
        // The text comes from the wait_teacher_tools string resource.
        return createProgressDialog(context, context.getString(R.string.wait_teacher_tools));
    }

    /**
     * A text with an OK button.
     */
    public static MaterialDialog showAlert(Context context, String content) {
        // The button's label is the platform's own OK string, so it follows the device language.
        return new Builder.MaterialDialogBuilder(context).content(content).positiveText(android.R.string.ok).show();
    }

    /**
     * A title, an optional text and one button.
     */
    public static MaterialDialog showAlertDialog(Context context, String title, String content, String positive,
                                                 MaterialDialog.ButtonCallback callback, boolean cancelable) {
        MaterialDialog.Builder builder = new Builder.MaterialDialogBuilder(context)
                .title(title)
                .positiveText(positive)
                .callback(callback)
                .cancelable(cancelable);
        // Without content, the dialog shows only the title and its button.
        if (content != null) {
            builder.content(content);
        }
        return builder.show();
    }

    public static MaterialDialog showMessageDialog(Context context, String message, String positive) {
        // Forwards with no button callback.
        return showMessageDialog(context, message, positive, null);
    }

    public static MaterialDialog showMessageDialog(Context context, String message, String positive,
                                                   MaterialDialog.ButtonCallback callback) {
        // Shown with one positive button; the callback is passed to the builder as given, null
        // included.
        return new Builder.MaterialDialogBuilder(context)
                .content(message)
                .positiveText(positive)
                .callback(callback)
                .show();
    }

    /**
     * Holds only MaterialDialogBuilder; every material dialog in this class starts from it.
     */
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
