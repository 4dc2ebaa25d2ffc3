package com.tordezo.tool.activity;

import android.view.View;

/**
 * Routes clicks to onBindClick, the counterpart of LoginBindAccountClickListener. The
 * clicked view is forwarded unchanged to the handler.
 */
final class LoginBindAccountSecondClickListener implements View.OnClickListener {
    private final LoginBindAccountActivity activity;

    private LoginBindAccountSecondClickListener(LoginBindAccountActivity loginBindAccountActivity) {
        this.activity = loginBindAccountActivity;
    }

    public static View.OnClickListener create(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountSecondClickListener(loginBindAccountActivity);
    }

    private static View.OnClickListener newInstance(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountSecondClickListener(loginBindAccountActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onBindClick(view);
    }
}
