/*
 * Refreshes the login screen's username clear button after every edit; activity.super() binds the
 * inner base class to that activity.
 */
package com.tordezo.tool.activity;

import android.text.Editable;

class UsernameWatcher extends LoginActivity.SimpleTextWatcher {
    final LoginActivity activity;

    UsernameWatcher(LoginActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateUsernameClearButton();
    }
}
