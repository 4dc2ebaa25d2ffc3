package com.tordezo.tool.activity;

import android.view.View;

/**
 * Routes clicks to startRegister. LoginBindAccountBindClickListener routes to
 * onBindClick, so attaching the wrong listener swaps the two handlers.
 */
final class LoginBindAccountRegisterClickListener implements View.OnClickListener {
    private final LoginBindAccountActivity activity;

    private LoginBindAccountRegisterClickListener(LoginBindAccountActivity loginBindAccountActivity) {
        this.activity = loginBindAccountActivity;
    }

    /**
     * Each call builds a new listener.
     */
    public static View.OnClickListener create(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountRegisterClickListener(loginBindAccountActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.startRegister(view);
    }
}
