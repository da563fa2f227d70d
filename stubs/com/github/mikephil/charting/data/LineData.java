package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's LineData: the data of a line chart, here a single data set.
 */
public class LineData {

    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
