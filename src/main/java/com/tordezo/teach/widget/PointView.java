/*
 * Draws a filled, anti-aliased circle centred in the view whose diameter is the smaller of the
 * view's width and height. The starting colour comes from the PointView styleable attributes, and
 * setColor repaints with a new one.
 */
package com.tordezo.teach.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordezo.tool.R;

public class PointView extends View {
    private Paint paint;
    private float density;

    private int width = 1;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // density is read before the paint is built, because the stroke width below is scaled by
        // it.
        density = getResources().getDisplayMetrics().density;
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PointView);
        // Index 0 of the PointView styleable; falls back to magenta when the layout sets no
        // colour.
        int color = attributes.getColor(0, Color.MAGENTA);

        // The TypedArray must be recycled once its values are copied out.
        attributes.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Changing the paint alone does not redraw, so invalidate forces onDraw with the new
        // colour.
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is the shorter side, used as the diameter: a 100x60 view gives r=60, so the circle has
        // radius 30 at (50,30) and touches the top and bottom edges; integer division rounds odd
        // sizes down.
        int r = getWidth() < getHeight() ? getWidth() : getHeight();
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r / 2, paint);
    }
}
