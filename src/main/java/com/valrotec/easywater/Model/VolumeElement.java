/*
 * Realm-stored record that pairs a whole-number volume with a unit string; the public no-argument
 * constructor lets Realm create instances.
 */
package com.valrotec.easywater.Model;

import io.realm.RealmObject;

public class VolumeElement extends RealmObject {
    private int volume;
    private String unit;

    public VolumeElement() {
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
