package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.XAxis;

/**
 * Stand-in for MPAndroidChart's IAxisValueFormatter: turns an x value into its axis label.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, XAxis axis);
}
