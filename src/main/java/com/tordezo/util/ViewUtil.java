/*
 * Static view helpers. The visibility and text setters do nothing on a null view, and a builder
 * colors the first match of a word in a text.
 */
package com.tordezo.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers that tolerate missing views.
 */
public class ViewUtil {

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden means GONE, so the view takes no space in its layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * text with the first occurrence of highlight in the color colorRes.
     */
    public static SpannableStringBuilder buildHighlightText(Context context, String text, String highlight, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // A null or empty highlight, or one not found, leaves the text uncolored. For "hello
        // world" with "world", start is 6 and the span covers 6 to 11.
        int start = TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
