/*
 * Dims the whole view with a translucent black layer and leaves a round hole at the point set by
 * setCenter and setRadius. Each setter redraws the view.
 */
package com.tordezo.business.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A dim layer over the screen with a round hole that shows what the guide points at.
 */
public class GuideOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float centerX;
    private float centerY;
    private float radius;

    public GuideOverlayView(Context context) {
        super(context);
        paint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Even-odd filling leaves the area shared by the rectangle and the circle unpainted, which
        // makes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The y value counts up from the bottom edge: on a 1000 px tall view, centerY 200 puts the
        // hole's center 800 px from the top.
        path.addCircle(centerX, getHeight() - centerY, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
