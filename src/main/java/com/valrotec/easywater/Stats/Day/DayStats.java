/*
 * Mutable holder of one date, split into day, month and year, plus that day's volume, filled
 * through its setters.
 */
package com.valrotec.easywater.Stats.Day;

/**
 * One day's weighted volume; month is 1 to 12.
 */
public class DayStats {
    /**
     * None of the setters checks ranges, so nothing here ensures that day, month and year form a
     * real date.
     */
    private int day;
    private int month;
    private int year;
    private float dayVolume;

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

    public float getDayVolume() {
        return dayVolume;
    }

    public void setDayVolume(float dayVolume) {
        this.dayVolume = dayVolume;
    }
}
