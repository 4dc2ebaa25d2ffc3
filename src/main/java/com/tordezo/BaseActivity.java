package com.tordezo;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    /** Set once onDestroy has run, so late callbacks can leave the screen alone. */
    protected boolean destroyed;

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    /**
     * Colors the status bar where the system allows it (API 21 and above).
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
