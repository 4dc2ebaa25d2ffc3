package com.tordezo.tool.activity;

import android.view.View;

/**
 * Routes clicks to onBindClick, the counterpart of LoginBindAccountRegisterClickListener. The
 * clicked view is forwarded unchanged to the handler.
 */
final class LoginBindAccountBindClickListener implements View.OnClickListener {
    private final LoginBindAccountActivity activity;

    private LoginBindAccountBindClickListener(LoginBindAccountActivity loginBindAccountActivity) {
        this.activity = loginBindAccountActivity;
    }

    public static View.OnClickListener create(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountBindClickListener(loginBindAccountActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onBindClick(view);
    }
}
