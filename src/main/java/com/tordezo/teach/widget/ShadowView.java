package com.tordezo.teach.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A soft shadow that falls from its top edge, or from its bottom edge.
 */
public class ShadowView extends View {

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsFromTop(true);
    }

    public void setIsFromTop(boolean fromTop) {
        setBackground(new GradientDrawable(fromTop ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.argb(60, 0, 0, 0), Color.TRANSPARENT}));
    }
}
