package com.valrotec.easywater;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.StoreForTests;
import com.google.firebase.remoteconfig.RemoteConfigForTests;
import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.Model.WaterStatsElement;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Process-wide state outlives a Robolectric test: call reset() before each test that uses the
 * stores, the bus or the billing and remote-config stand-ins.
 */
public final class StandIns {

    public static void reset() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (RealmObject element : realm.where(WaterStatsElement.class).findAll()) {
            element.deleteFromRealm();
        }
        for (RealmObject element : realm.where(VolumeElement.class).findAll()) {
            element.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
        StoreForTests.reset();
        RemoteConfigForTests.publish(Constants.APP_VERSION_FIREBASE, null);
        // Activities of earlier tests that were never paused are still registered on the bus.
        Field handlers = App.getBus().getClass().getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(App.getBus())).clear();
    }

    /** Stores one drink as the app logs it: its day, drink type, unweighted volume and time of day. */
    public static void record(Calendar day, int drink, float volume, int hour, int minute, int second) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        WaterStatsElement element = realm.createObject(WaterStatsElement.class);
        element.setDay(day.get(Calendar.DAY_OF_MONTH));
        element.setMonth(day.get(Calendar.MONTH) + 1);
        element.setYear(day.get(Calendar.YEAR));
        element.setDrinkType(drink);
        element.setVolume(volume);
        element.setHour(hour);
        element.setMinute(minute);
        element.setSecond(second);
        realm.commitTransaction();
        realm.close();
    }

    /** The first view of this type in the tree under view, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
