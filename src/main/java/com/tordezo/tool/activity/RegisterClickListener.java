/*
 * Routes clicks to RegisterActivity.handleRegisterClick with the clicked view.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    private RegisterClickListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public static View.OnClickListener create(RegisterActivity registerActivity) {
        // Returns a fresh listener on each call, bound to the given activity.
        return new RegisterClickListener(registerActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleRegisterClick(view);
    }
}
