package com.tordezo;

import android.os.Bundle;

import com.tordezo.util.PullRefreshController;

/**
 * A screen of one paged list with pull to refresh. Its layout holds the views that
 * PullRefreshController looks up.
 */
public abstract class BaseListRefreshActivity<T> extends BaseToolbarActivity {
    protected PullRefreshController<T> refresher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresher = new PullRefreshController<>(getWindow().getDecorView());
    }
}
