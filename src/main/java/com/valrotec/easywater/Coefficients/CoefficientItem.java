package com.valrotec.easywater.Coefficients;

/**
 * One row of the coefficients table: the drink's icon, its coefficient and its name.
 */
public class CoefficientItem {
    private int imageResourceId;
    private float coefficient;
    private String name;

    public CoefficientItem(int imageResourceId, float coefficient, String name) {
        this.imageResourceId = imageResourceId;
        this.coefficient = coefficient;
        this.name = name;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public float getCoefficient() {
        return coefficient;
    }

    public String getName() {
        return name;
    }
}
