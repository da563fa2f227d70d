/*
 * Holds an int resource id and a drink string as a mutable pair with getters and setters; the
 * fields are package-private, so classes in the same package can also read and write them
 * directly.
 */
package com.valrotec.easywater.AddWater;

public class AddWaterElement {
    int resourceId;
    String drink;

    public AddWaterElement(int resourceId, String drink) {
        this.resourceId = resourceId;
        this.drink = drink;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getDrink() {
        return drink;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }
}
