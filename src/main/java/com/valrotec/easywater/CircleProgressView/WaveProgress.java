/*
 * Draws a stroked circle and fills it from the bottom with the water colour, up to a height
 * proportional to the percent given to setValue. setValue stores the number and invalidates the
 * view, so onDraw repaints with it. The stroke is 4dp, for example 8px at density 2.
 */
package com.valrotec.easywater.CircleProgressView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valrotec.easywater.R;

/**
 * A circle filled with water up to the given percent of the daily norm; above 100 it stays full.
 */
public class WaveProgress extends View {

    private static final int MAX_PERCENT = 100;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private int value;

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        waterPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setValue(int percent) {
        value = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is taken in by the stroke width so that the outline stays inside the view: a
        // 200 by 300 px view with an 8 px stroke gives 100 - 8 = 92.
        float radius = Math.min(getWidth(), getHeight()) / 2f - circlePaint.getStrokeWidth();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The value is clamped to 0..1: 150 becomes 1.0 and -5 becomes 0.
        float level = Math.max(0, Math.min(value, MAX_PERCENT)) / (float) MAX_PERCENT;

        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        // The clip gives the rectangle fill the shape of the circle. save and restore drop the
        // clip again, so the outline drawn afterwards is not cut.
        canvas.clipPath(circlePath);
        // The water's top is the circle's bottom less the diameter times the level. With centerY
        // 150, radius 92 and level 0.25, that is 150 + 92 - 46 = 196.
        canvas.drawRect(0, centerY + radius - 2 * radius * level, getWidth(), getHeight(), waterPaint);
        canvas.restore();
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }
}
