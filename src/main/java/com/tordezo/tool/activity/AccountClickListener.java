/*
 * Forwards each click on a view to the owning AccountAndPasswordActivity's onAccountClick, passing
 * the clicked view; instances come only from the static create factory, because the constructor is
 * private.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class AccountClickListener implements View.OnClickListener {

    private final AccountAndPasswordActivity activity;

    private AccountClickListener(AccountAndPasswordActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AccountAndPasswordActivity activity) {
        return new AccountClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAccountClick(v);
    }
}
