/*
 * Realm-stored record of one drink entry: the date and time it was logged, split into separate int
 * fields, plus the drink type code and the raw volume. calculateVolumeByDrink scales the raw
 * volume by the coefficient that WaterElements gives for the entry's drink type.
 */
package com.valrotec.easywater.Model;

import com.valrotec.easywater.WaterElements;

import io.realm.RealmObject;

public class WaterStatsElement extends RealmObject {

    private int day;
    private int month;
    private int year;
    /**
     * Drink code as used by WaterElements; it selects the coefficient in calculateVolumeByDrink.
     */
    private int drinkType;
    private float volume;
    private int hour;
    private int minute;
    private int second;

    public WaterStatsElement() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDrinkType() {
        return drinkType;
    }

    public void setDrinkType(int drinkType) {
        this.drinkType = drinkType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Static helper taking the entry as an argument. For example, volume 250 with a coefficient of
     * 0.8 returns 200.
     */
    public static float calculateVolumeByDrink(WaterStatsElement waterStatsElement) {
        int drinkType = waterStatsElement.getDrinkType();
        float volume = waterStatsElement.getVolume();
        final float coefficient = WaterElements.getResourceCoefficientByDrink(drinkType);
        return volume * coefficient;
    }
}
