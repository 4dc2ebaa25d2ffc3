package com.tordezo.teach.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.tordezo.BaseActivity;
import com.tordezo.tool.R;

/**
 * Base of the class screens: sets the screen's layout, getLayoutId(), and when asked makes its
 * toolbar the action bar.
 */
public abstract class BaseTeachActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = $(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(needsDefaultToolbar());
            }
        }
    }

    protected abstract int getLayoutId();

    /** Whether the toolbar shows the way back. */
    protected boolean needsDefaultToolbar() {
        return true;
    }
}
