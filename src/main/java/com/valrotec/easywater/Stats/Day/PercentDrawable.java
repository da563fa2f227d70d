/*
 * Fills the left share of a list row with a color whose shade depends on the day's percent of
 * target. The color is chosen once, in the constructor, from bands checked from the highest down,
 * and draw() paints a rectangle whose width follows the percent.
 */
package com.valrotec.easywater.Stats.Day;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valrotec.easywater.R;

public class PercentDrawable extends Drawable {

    private Paint paint;
    private int percent;

    public PercentDrawable(Context context, int percent) {
        this.percent = percent;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // colorPrimaryLight stays only when percent is 0 or below. Otherwise the first matching
        // band wins, so 80 picks background_75.
        int color = context.getResources().getColor(R.color.colorPrimaryLight);
        if (percent >= 100) {
            color = context.getResources().getColor(R.color.background_100);
        } else if (percent >= 75) {
            color = context.getResources().getColor(R.color.background_75);
        } else if (percent >= 50) {
            color = context.getResources().getColor(R.color.background_50);
        } else if (percent >= 25) {
            color = context.getResources().getColor(R.color.background_25);
        } else if (percent > 0){
            color = context.getResources().getColor(R.color.background_0);
        }
        paint.setColor(color);


    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Width is the canvas width times percent over 100 in integer math: a 1080-pixel canvas at
        // 37 percent gives 399. Values over 100 reach past the right edge.
        canvas.drawRect(0, 0, (canvas.getWidth() * percent) / 100, canvas.getHeight(), paint);
    }

    /**
     * Alpha and color filter requests are ignored; the paint keeps the color set in the
     * constructor.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent: the row is partly filled, so it is neither opaque nor empty.
        return PixelFormat.TRANSLUCENT;
    }
}
