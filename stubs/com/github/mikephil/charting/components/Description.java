package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the small label drawn in the chart's lower right
 * corner; an empty text draws nothing.
 */
public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
