/*
 * Draws a business lesson's steps as round labels spaced evenly around a ring, starting at the top
 * and going clockwise, with a text in the middle. A grey ring lies under a colored arc from the
 * top. The steps are added first as children, each tagged with its index, and the middle text is
 * added last. That order lets getChildAt(index) below stepCount always return a step. Callers set
 * the arc's sweep, its color and the middle text. Click listeners go only to the step children.
 */
package com.tordezo.business.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordezo.http.entity.biz.BizLessonDetailEntity;
import com.tordezo.tool.R;

import java.util.ArrayList;

/**
 * The steps of a business lesson on a circle, with the first unfinished one named in the middle
 * and an arc over the finished share. Each step is a child whose tag is its index.
 */
public class LearnCircleView extends ViewGroup {
    /**
     * A step with this status gets the done background. Any other status gets the to-do
     * background.
     */
    private static final int STATUS_DONE = 3;
    private static final int STATUS_ALL_DONE = 888;
    private final TextView centerView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int stepCount;
    private float sweepAngle;

    public LearnCircleView(Context context, ArrayList<BizLessonDetailEntity.LessonDetail> steps) {
        super(context);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(getResources().getColor(R.color.divider));
        arcPaint.set(ringPaint);
        arcPaint.setColor(getResources().getColor(R.color.biz_main_color));
        // With no steps there are no step children and no division by zero, because stepCount is
        // only used as a divisor inside loops that then do not run.
        stepCount = steps == null ? 0 : steps.size();
        for (int index = 0; index < stepCount; index++) {
            BizLessonDetailEntity.LessonDetail step = steps.get(index);
            TextView stepView = new TextView(context);
            stepView.setGravity(Gravity.CENTER);
            stepView.setText(step.titleCn);
            stepView.setTextColor(getResources().getColor(R.color.white));
            stepView.setBackgroundResource(step.status == STATUS_DONE ? R.drawable.biz_step_done : R.drawable.biz_step_todo);
            stepView.setTag(index);
            addView(stepView);
        }
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        addView(centerView);
    }

    /**
     * The status of the step named in the middle, or 888 when all are done.
     */
    public void setProgressStatus(int status) {
        // 888 switches the arc to the primary color. Any other status keeps the business color.
        arcPaint.setColor(getResources().getColor(status == STATUS_ALL_DONE ? R.color.colorPrimary : R.color.biz_main_color));
        invalidate();
    }

    /**
     * The step's English title and its 1-based number; -1 when all are done.
     */
    public void setCenterText(String title, int number) {
        // A number of 2 and a title of "Greeting" gives "2. Greeting". Any negative number shows
        // the all-done text and ignores the title.
        centerView.setText(number < 0 ? getContext().getString(R.string.biz_all_steps_done) : number + ". " + title);
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to each step rather than to this view, so a tap on the middle text or
        // on the ring does nothing. Listeners can read a step's tag to find its index.
        for (int index = 0; index < stepCount; index++) {
            getChildAt(index).setOnClickListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used, and the view is made square at that size. On a 500 px width,
        // each step is 100 px and the middle text is 250 px.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int stepSize = size / 5;
        for (int index = 0; index < stepCount; index++) {
            getChildAt(index).measure(MeasureSpec.makeMeasureSpec(stepSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(stepSize, MeasureSpec.EXACTLY));
        }
        centerView.measure(MeasureSpec.makeMeasureSpec(size / 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size / 2, MeasureSpec.EXACTLY));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int size = right - left;
        float center = size / 2f;
        float radius = size * 0.38f;
        ring.set(center - radius, center - radius, center + radius, center + radius);
        for (int index = 0; index < stepCount; index++) {
            View child = getChildAt(index);
            // The angles start at -90 degrees, which is the top, and step by 360/stepCount. Four
            // steps sit at the top, right, bottom and left.
            double angle = Math.toRadians(-90 + 360.0 * index / stepCount);
            // Each step is centered on the ring. With size 500, center 250 and radius 190, step 0
            // is centered at (250, 60), so its 100 px box starts at (200, 10).
            int x = (int) (center + radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = (int) (center + radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        int half = centerView.getMeasuredWidth() / 2;
        centerView.layout((int) center - half, (int) center - half, (int) center + half, (int) center + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(ring, ringPaint);
        // Android draws a positive sweep clockwise from the top, so the arc covers the same side
        // as the first steps.
        canvas.drawArc(ring, -90, sweepAngle, false, arcPaint);
    }
}
