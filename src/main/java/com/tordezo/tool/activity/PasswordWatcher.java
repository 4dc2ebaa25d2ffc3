/*
 * Refreshes the login screen's password clear button after every edit; activity.super() binds the
 * inner base class to that activity.
 */
package com.tordezo.tool.activity;

import android.text.Editable;

class PasswordWatcher extends LoginActivity.SimpleTextWatcher {
    final LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updatePasswordClearButton();
    }
}
