/*
 * Refreshes the bind screen's username clear button after each edit; activity.super() supplies the
 * enclosing instance the inner base class needs.
 */
package com.tordezo.tool.activity;

import android.text.Editable;

class BindUsernameWatcher extends LoginBindAccountActivity.SimpleTextWatcher {
    final LoginBindAccountActivity activity;

    BindUsernameWatcher(LoginBindAccountActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateUsernameClearButton();
    }
}
