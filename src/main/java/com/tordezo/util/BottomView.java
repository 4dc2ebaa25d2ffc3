package com.tordezo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A layout shown at the bottom of the screen, as wide as the screen, over the screen.
 */
public class BottomView {
    private final Dialog dialog;
    private final View view;

    public BottomView(Context context, int themeResId, int layoutResId) {
        dialog = new Dialog(context, themeResId);
        view = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(view);
    }

    public void setAnimation(int styleResId) {
        dialog.getWindow().setWindowAnimations(styleResId);
    }

    public View getView() {
        return view;
    }

    /**
     * @param cancelOnTouchOutside whether a tap beside it closes it
     */
    public void show(boolean cancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
