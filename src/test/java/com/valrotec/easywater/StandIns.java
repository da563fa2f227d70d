package com.valrotec.easywater;

import com.android.billingclient.api.StoreForTests;
import com.google.firebase.remoteconfig.RemoteConfigForTests;
import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.Model.WaterStatsElement;

import java.lang.reflect.Field;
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
}
