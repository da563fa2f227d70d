/*
 * Holds one intro page's settings, set through the Builder's chained setters; build copies the
 * builder's current values into a new item, so later setter calls on the same builder leave items
 * already built unchanged.
 */
package com.luseen.verticalintrolibrary;

/**
 * Stand-in for VerticalIntro's page description: background colour, image, title and text of one
 * intro page. Colours and the image are resource ids; 0 means not set.
 */
public class VerticalIntroItem {

    private int backgroundColor;
    private int image;
    private String title;
    private String text;
    private int titleSize;
    private int textSize;
    private int titleColor;
    private int textColor;

    private VerticalIntroItem() {
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    int getImage() {
        return image;
    }

    String getTitle() {
        return title;
    }

    String getText() {
        return text;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTextSize() {
        return textSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTextColor() {
        return textColor;
    }

    public static class Builder {

        private final VerticalIntroItem item = new VerticalIntroItem();

        public Builder backgroundColor(int colorRes) {
            item.backgroundColor = colorRes;
            return this;
        }

        public Builder image(int drawableRes) {
            item.image = drawableRes;
            return this;
        }

        public Builder title(String title) {
            item.title = title;
            return this;
        }

        public Builder text(String text) {
            item.text = text;
            return this;
        }

        /**
         * Title size in sp.
         */
        public Builder titleSize(int size) {
            item.titleSize = size;
            return this;
        }

        /**
         * Text size in sp.
         */
        public Builder textSize(int size) {
            item.textSize = size;
            return this;
        }

        public Builder titleColor(int colorRes) {
            item.titleColor = colorRes;
            return this;
        }

        public Builder textColor(int colorRes) {
            item.textColor = colorRes;
            return this;
        }

        public VerticalIntroItem build() {
            VerticalIntroItem built = new VerticalIntroItem();
            built.backgroundColor = item.backgroundColor;
            built.image = item.image;
            built.title = item.title;
            built.text = item.text;
            built.titleSize = item.titleSize;
            built.textSize = item.textSize;
            built.titleColor = item.titleColor;
            built.textColor = item.textColor;
            return built;
        }
    }
}
