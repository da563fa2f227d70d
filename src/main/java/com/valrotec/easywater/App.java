package com.valrotec.easywater;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;

import io.realm.Realm;

/**
 * The application: holds the one event bus of the app, sets up the Realm store and applies the
 * saved language.
 */
public class App extends Application {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
