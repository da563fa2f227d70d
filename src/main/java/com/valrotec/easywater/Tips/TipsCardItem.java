/*
 * Holds the string resource ID and drawable resource ID of one tip card, both set once in the
 * constructor.
 */
package com.valrotec.easywater.Tips;

public class TipsCardItem {

    private int textResource;
    private int imageResource;

    public TipsCardItem (int textResource, int imageResource) {
        this.textResource = textResource;
        this.imageResource = imageResource;
    }

    public int getTextResource() {
        return textResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}
