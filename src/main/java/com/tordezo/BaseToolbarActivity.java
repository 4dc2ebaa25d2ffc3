package com.tordezo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.tordezo.tool.R;

/**
 * A screen that sets its own layout, getLayoutResId(), and, when that layout holds a toolbar,
 * shows it with a back arrow and the title getToolbarTitle() (the screen's label when 0).
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Toolbar toolbar = $(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getToolbarTitle() != 0) {
                setTitle(getToolbarTitle());
            }
        }
        setStatusBar();
    }

    protected abstract int getLayoutResId();

    protected int getToolbarTitle() {
        return 0;
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    protected void setStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
