/*
 * Draws a full ring in the divider colour and, over it, an arc in the main colour that starts at
 * the top and covers the share of currentProgress in totalIndex. Each setter stores its value and
 * calls invalidate, so the next onDraw uses it.
 */
package com.tordezo.prepare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordezo.tool.R;

/**
 * A ring whose arc shows the steps done out of all steps.
 */
public class CustomRoundProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalIndex;
    private int currentProgress;

    public CustomRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp turned into pixels; progressPaint copies every setting of ringPaint
        // and then changes only the colour.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.divider));
        progressPaint.set(ringPaint);
        progressPaint.setColor(getResources().getColor(R.color.biz_main_color));
    }

    public void setTotalIndex(int totalIndex) {
        this.totalIndex = totalIndex;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    /** The share of the ring the arc covers, in degrees. */
    private float getSweepAngle() {
        // Example: 3 of 4 gives 270 degrees; progress above the total is capped at a full 360, and
        // a total of zero or less draws no arc instead of dividing by zero.
        return totalIndex <= 0 ? 0 : 360f * Math.min(currentProgress, totalIndex) / totalIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees is the top of the ring, and a positive sweep runs clockwise from there.
        canvas.drawArc(bounds, -90, getSweepAngle(), false, progressPaint);
    }
}
