/*
 * Mutable holder of one row's title, description and image id, filled through setters. A field
 * that is never set stays null or 0.
 */
package com.valrotec.easywater.Subscription;

/**
 * One feature of the premium subscription as listed on the subscription screen.
 */
public class SubscriptionFeature {
    private String title;
    private String description;
    private int imageId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
