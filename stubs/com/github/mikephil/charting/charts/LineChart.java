package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart: a plain chart that draws its data set as one line
 * across the view (filled below when the set asks for it), writes x labels under it, and on a
 * touch hands the nearest entry to the marker and draws the marker at that point.
 */
public class LineChart extends ViewGroup {

    private static final int MAX_X_LABELS = 6;

    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private Description description = new Description();
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        invalidate();
    }

    /**
     * Shows the given data; any touched point is forgotten.
     */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chart draws everything itself; it lays out no children.
    }

    /**
     * Draws only the line, its optional fill and value texts, the x labels, the description and
     * the marker; MPAndroidChart by default also draws a circle at each point, grid lines, y-axis
     * labels and a legend, and none of these appear here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateContentRect();
        RectF content = viewPortHandler.getContentRect();
        List<Entry> entries = entries();
        textPaint.setTextSize(10 * density);

        if (entries == null || entries.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        LineDataSet dataSet = data.getDataSet();

        path.reset();
        for (int i = 0; i < entries.size(); i++) {
            float px = pixelX(entries.get(i).getX());
            float py = pixelY(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(px, py);
            } else if (dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float prevX = pixelX(entries.get(i - 1).getX());
                float prevY = pixelY(entries.get(i - 1).getY());
                float midX = (prevX + px) / 2f;
                path.cubicTo(midX, prevY, midX, py, px, py);
            } else {
                path.lineTo(px, py);
            }
        }

        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(pixelX(entries.get(entries.size() - 1).getX()), content.bottom);
            fill.lineTo(pixelX(entries.get(0).getX()), content.bottom);
            fill.close();
            fillPaint.setColor(dataSet.getFillColor());
            fillPaint.setAlpha(85);
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(dataSet.getColor());
        canvas.drawPath(path, linePaint);

        if (dataSet.isDrawValuesEnabled()) {
            drawValues(canvas, dataSet, entries);
        }
        drawXLabels(canvas, entries, content);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    /**
     * A press or drag picks the entry nearest to the finger's x and shows the marker there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // A drag here only moves the highlight, and the chart never scrolls or scales;
        // MPAndroidChart by default also pans on drag and zooms on pinch or double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateContentRect();
                highlight(nearestEntry(entries, event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    private void highlight(Entry entry) {
        highlighted = entry;
        if (marker != null) {
            marker.refreshContent(entry, new Highlight(entry.getX(), entry.getY(), 0));
        }
        invalidate();
    }

    private Entry nearestEntry(List<Entry> entries, float touchX) {
        Entry nearest = entries.get(0);
        float best = Float.MAX_VALUE;
        for (Entry entry : entries) {
            float distance = Math.abs(pixelX(entry.getX()) - touchX);
            if (distance < best) {
                best = distance;
                nearest = entry;
            }
        }
        return nearest;
    }

    private List<Entry> entries() {
        if (data == null || data.getDataSet() == null) {
            return null;
        }
        return data.getDataSet().getEntries();
    }

    private void updateContentRect() {
        float margin = 8 * density;
        float labelSpace = 10 * density + 2 * margin;
        viewPortHandler.setContentRect(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - labelSpace);
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries()) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries()) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    private float minY() {
        float min = 0;
        for (Entry e : entries()) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    private float maxY() {
        float max = 0;
        for (Entry e : entries()) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    private float pixelX(float x) {
        RectF content = viewPortHandler.getContentRect();
        float min = minX();
        float max = maxX();
        if (max == min) {
            return content.centerX();
        }
        return content.left + (x - min) / (max - min) * content.width();
    }

    private float pixelY(float y) {
        RectF content = viewPortHandler.getContentRect();
        float min = minY();
        float max = maxY();
        if (max == min) {
            return content.bottom;
        }
        // A little headroom above the highest point leaves space for the value labels.
        float range = (max - min) * 1.1f;
        return content.bottom - (y - min) / range * content.height();
    }

    private void drawValues(Canvas canvas, LineDataSet dataSet, List<Entry> entries) {
        IValueFormatter formatter = dataSet.getValueFormatter();
        textPaint.setTextSize(dataSet.getValueTextSize() * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry entry : entries) {
            String text = formatter != null
                    ? formatter.getFormattedValue(entry.getY(), entry, 0, viewPortHandler)
                    : String.valueOf(entry.getY());
            canvas.drawText(text, pixelX(entry.getX()), pixelY(entry.getY()) - 4 * density, textPaint);
        }
    }

    private void drawXLabels(Canvas canvas, List<Entry> entries, RectF content) {
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Labels go on the x value of every step-th entry, so at most six appear; MPAndroidChart
        // instead places its labels at rounded intervals across the axis range.
        int step = Math.max(1, (int) Math.ceil(entries.size() / (double) MAX_X_LABELS));
        float y = content.bottom + 4 * density + textPaint.getTextSize();
        for (int i = 0; i < entries.size(); i += step) {
            float x = entries.get(i).getX();
            canvas.drawText(xAxis.getFormattedLabel(x), pixelX(x), y, textPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || description.getText() == null || description.getText().isEmpty()) {
            return;
        }
        textPaint.setTextSize(8 * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4 * density,
                getHeight() - getPaddingBottom() - 4 * density, textPaint);
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        MPPointF offset = marker.getOffset();
        float left = pixelX(highlighted.getX()) + offset.x;
        float top = pixelY(highlighted.getY()) + offset.y;
        // Kept inside the chart so the marker is never cut off at an edge.
        left = Math.max(0, Math.min(left, getWidth() - marker.getWidth()));
        top = Math.max(0, Math.min(top, getHeight() - marker.getHeight()));
        int save = canvas.save();
        canvas.translate(left, top);
        marker.draw(canvas);
        canvas.restoreToCount(save);
    }
}
