/*
 * Gives subclasses a shared onCreate: the layout from getLayoutResId, the teach status-bar color
 * when shouldUseStatusBarColor allows it, and an up arrow that behaves like back.
 */
package com.tordezo.teach.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tordezo.BaseActivity;
import com.tordezo.tool.R;

/**
 * Activity that uses the {@link Toolbar} with the id <b>toolbar</b> from the
 * layout returned by {@link #getLayoutResId()} as its action bar, if the
 * layout contains one.
 */
public abstract class ToolbarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before findViewById, which would otherwise find no toolbar.
		setContentView(getLayoutResId());
		Toolbar toolbar = findViewById(R.id.toolbar);

		// Subclasses that recolor the status bar after super.onCreate, as PdfActivity does,
		// replace this color.
		if(shouldUseStatusBarColor()) {
			setStatusBarColorCompat(getResources().getColor(R.color.colorPrimaryDark_teach));
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	/**
	 * The title and icon setters do nothing when no action bar was installed.
	 */
	protected void setToolbarTitle(CharSequence title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	protected void setToolbarIcon(@DrawableRes int resId) {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(resId);
		}
	}

	@TargetApi(21)
	protected void setStatusBarColorCompat(int color) {
		// Below API 21 the call is skipped and the status bar keeps its current color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(color);
		}
	}

	protected boolean shouldUseStatusBarColor() {
		return true;
	}

	/**
	 * @return the layout resource id of this activity.
	 */
	protected abstract int getLayoutResId();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate reports as android.R.id.home and is handled as a
			// back press.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
