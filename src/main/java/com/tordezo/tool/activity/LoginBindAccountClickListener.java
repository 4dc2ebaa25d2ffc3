package com.tordezo.tool.activity;

import android.view.View;

/**
 * Routes clicks to startRegister. LoginBindAccountSecondClickListener routes to
 * onBindClick, so attaching the wrong listener swaps the two handlers.
 */
final class LoginBindAccountClickListener implements View.OnClickListener {
    private final LoginBindAccountActivity activity;

    private LoginBindAccountClickListener(LoginBindAccountActivity loginBindAccountActivity) {
        this.activity = loginBindAccountActivity;
    }

    /**
     * Each call builds a new listener.
     */
    public static View.OnClickListener create(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountClickListener(loginBindAccountActivity);
    }

    private static View.OnClickListener newInstance(LoginBindAccountActivity loginBindAccountActivity) {
        return new LoginBindAccountClickListener(loginBindAccountActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.startRegister(view);
    }
}
