package com.tordezo.util;

import android.content.Context;

/**
 * Converts dp to pixels at the screen's density.
 */
public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
