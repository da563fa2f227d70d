package com.valrotec.easywater;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Every screen extends this, so a chosen language applies to each of them.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
