/*
 * Shows DailyNormSetupFragment in fr_general. When the done button is tapped, it stores IS_SETUP
 * as true in the default preferences, starts MainActivity and finishes, so Back does not return to
 * this screen.
 */
package com.valrotec.easywater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.valrotec.easywater.Settings.DailyNormSetupFragment;

/**
 * First-run screen: the daily norm setup, then MainActivity once the user is done.
 */
public class DailySetupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_setup);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fr_general, new DailyNormSetupFragment())
                    .commit();
        }

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes to disk in the background, but the in-memory value is already set
                // when MainActivity starts.
                PreferenceManager.getDefaultSharedPreferences(DailySetupActivity.this).edit()
                        .putBoolean(Constants.IS_SETUP, true).apply();
                startActivity(new Intent(DailySetupActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
