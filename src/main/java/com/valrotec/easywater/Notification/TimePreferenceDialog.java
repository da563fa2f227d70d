package com.valrotec.easywater.Notification;

import android.os.Bundle;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.TimePicker;

/**
 * The dialog of a TimePreference: a time picker whose time, in minutes since midnight, is saved
 * only when the preference's change listener accepts it.
 */
public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {

    private static final int MINUTES_IN_HOUR = 60;
    private TimePicker timePicker;

    public static TimePreferenceDialog newInstance(String key) {
        TimePreferenceDialog dialog = new TimePreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The picker is the whole pref_dialog_time layout.
        timePicker = (TimePicker) view;
        int time = ((TimePreference) getPreference()).getTime();
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(time / MINUTES_IN_HOUR);
        timePicker.setCurrentMinute(time % MINUTES_IN_HOUR);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int time = timePicker.getCurrentHour() * MINUTES_IN_HOUR + timePicker.getCurrentMinute();
            TimePreference preference = (TimePreference) getPreference();
            if (preference.callChangeListener(time)) {
                preference.setTime(time);
            }
        }
    }
}
