package com.tordezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordezo.tool.R;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * A screen in its smallest form: its label as the title and the values it was handed, one
 * "name: value" line each.
 */
public abstract class PlainScreenActivity extends BaseToolbarActivity {

    /**
     * An intent of the screen with the given name, value pairs as its extras.
     */
    protected static Intent intent(Context context, Class<? extends PlainScreenActivity> screen, Object... namesAndValues) {
        Intent intent = new Intent(context, screen);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            intent.putExtra((String) namesAndValues[i], (Serializable) namesAndValues[i + 1]);
        }
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plain_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String name : new TreeSet<>(extras.keySet())) {
                text.append(name).append(": ").append(extras.get(name)).append('\n');
            }
        }
        ((TextView) $(R.id.text_values)).setText(text.toString().trim());
    }
}
