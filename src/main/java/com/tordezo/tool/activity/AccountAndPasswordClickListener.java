/*
 * Adapts AccountAndPasswordActivity to View.OnClickListener: each click on a view holding this
 * listener goes, with the clicked view, to the activity's handleAccountClick.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class AccountAndPasswordClickListener implements View.OnClickListener {
    private final AccountAndPasswordActivity activity;

    private AccountAndPasswordClickListener(AccountAndPasswordActivity accountAndPasswordActivity) {
        this.activity = accountAndPasswordActivity;
    }

    /**
     * Returns a fresh listener on each call, bound to the given activity.
     */
    public static View.OnClickListener create(AccountAndPasswordActivity accountAndPasswordActivity) {
        return new AccountAndPasswordClickListener(accountAndPasswordActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleAccountClick(view);
    }
}
