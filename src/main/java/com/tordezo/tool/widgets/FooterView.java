/*
 * A list footer holding a small spinner and a "loading more" text in a centred inner layout.
 * Callers show or hide it with setLoading.
 */
package com.tordezo.tool.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordezo.tool.R;

/**
 * The "loading more" row at the end of a list.
 */
public class FooterView extends LinearLayout {
    private final LinearLayout content;

    public FooterView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this is 24 px, used around the content and between
        // spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.loading_more);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden until loading begins; only the inner content hides, so the footer itself
        // stays in the list.
        setLoading(GONE);
    }

    /**
     * VISIBLE or GONE.
     */
    public void setLoading(int visibility) {
        content.setVisibility(visibility);
    }
}
