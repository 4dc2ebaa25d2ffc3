package com.tordezo.util;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels.
 */
public class DimenUtil {

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
