/*
 * Stand-in for a small bottom-sheet library that no registry serves under this name: only the
 * members the app calls, written from its callers. A dialog of the given layout at the bottom of
 * the screen, as wide as the screen.
 */
package com.bottom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialog {
    private final Dialog dialog;
    private final View contentView;

    public BottomSheetDialog(Context context, int themeResId, int layoutResId) {
        dialog = new Dialog(context, themeResId);
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAnimationStyle(int styleResId) {
        dialog.getWindow().setWindowAnimations(styleResId);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public View getContentView() {
        return contentView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
