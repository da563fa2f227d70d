/*
 * Mutable holder of one record: an id, a type, the time of day as hour and minute, and a volume,
 * all filled through setters.
 */
package com.valrotec.easywater.Stats.ExtendedDay;

/**
 * One record of a day as listed by ExtendedDayFragment; the id is the record's query index.
 */
public class ExtendedStatsItem {
    private int id;
    private int type;
    /**
     * Hour and minute are stored separately, with no range check.
     */
    private int hour;
    private int minute;
    private float volume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
