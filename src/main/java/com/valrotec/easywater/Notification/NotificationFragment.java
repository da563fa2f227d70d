/*
 * Settings screen for drink reminders, built from the notification_settings preference resource.
 * It greys out the start time, end time and interval preferences while the enable switch is off,
 * and writes their summaries. On every accepted change it rebuilds the alarms through
 * enableNotifications. Time preferences open a TimePreferenceDialog through
 * onDisplayPreferenceDialog. Start and end changes are accepted only while the start stays
 * strictly before the end.
 */
package com.valrotec.easywater.Notification;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import com.valrotec.easywater.R;

import java.util.Calendar;

/**
 * Used for managing Settings
 */
public class NotificationFragment extends PreferenceFragmentCompat {

    /**
     * Kept as fields because the change listeners and enableNotifications read their current
     * values after onCreatePreferences has returned.
     */
    TimePreference timePreferenceStart;
    TimePreference timePreferenceEnd;
    ListPreference intervalPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.notification_settings);

        SwitchPreferenceCompat notificationPreference = (SwitchPreferenceCompat) findPreference("enable_notifications");
        timePreferenceStart = (TimePreference) findPreference("start_time");
        timePreferenceEnd = (TimePreference) findPreference("end_time");
        intervalPreference = (ListPreference) findPreference("interval");

        timePreferenceStart.setOnPreferenceChangeListener(startTimeChangeListener);
        timePreferenceEnd.setOnPreferenceChangeListener(endTimeChangeListener);
        intervalPreference.setOnPreferenceChangeListener(intervalChangeListener);

        setupSummaryTime(timePreferenceStart);
        setupSummaryTime(timePreferenceEnd);
        setupSummaryInterval(intervalPreference);
        // Only disables the dependent preferences when the switch is off; when it is on, they keep
        // the state given in the resource.
        setupNotificationsPreference(notificationPreference, timePreferenceStart, timePreferenceEnd, intervalPreference);

        notificationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean areNotificationsEnabled = (boolean) newValue;

                timePreferenceStart.setEnabled(areNotificationsEnabled);
                timePreferenceEnd.setEnabled(areNotificationsEnabled);
                intervalPreference.setEnabled(areNotificationsEnabled);

                // Alarms are rebuilt or cleared at once, reading the time and interval values
                // already stored; the switch value itself is saved only after this listener
                // returns true.
                enableNotifications(areNotificationsEnabled);

                if (areNotificationsEnabled) {
                    // Turning reminders on also runs the auto-start setup and shows a toast about
                    // allowing auto-start.
                    AutoStartSetup.setupAutoStart(getActivity());
                Toast.makeText(getActivity(), R.string.enable_auto_start, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds or removes all reminder alarms from the current preference values. When enabling,
     * each time comes from its TimePreference's stored minutes since midnight, and the interval
     * comes from the array entry picked by the 1-based list value. Old alarms are cleared first so
     * repeated calls do not stack alarms, and the boot receiver is enabled so BootReceiver can
     * restore alarms after a restart. When disabling, the alarms are cleared and the boot receiver
     * is turned off.
     */
    private void enableNotifications(boolean enableNotifications) {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        if (enableNotifications) {
            Calendar startingTime = Calendar.getInstance();
            startingTime.set(Calendar.HOUR_OF_DAY, getHour(timePreferenceStart));
            startingTime.set(Calendar.MINUTE, getMinute(timePreferenceStart));
            startingTime.set(Calendar.SECOND, 0);

            Calendar endingTime = Calendar.getInstance();
            endingTime.set(Calendar.HOUR_OF_DAY, getHour(timePreferenceEnd));
            endingTime.set(Calendar.MINUTE, getMinute(timePreferenceEnd));
            endingTime.set(Calendar.SECOND, 0);

            String intervalString = intervalPreference.getValue();
            int intervalIndex = Integer.parseInt(intervalString);
            String[] intervals = getResources().getStringArray(R.array.entries_interval_index);
            int interval = Integer.parseInt(intervals[intervalIndex - 1]);

            final int minutesInHour = 60;
            NotificationHelper.clearAlarm(getActivity(), alarmManager);
            NotificationHelper.setRepeatingAlarms(getActivity(), alarmManager, startingTime, endingTime, interval / minutesInHour, interval % minutesInHour);
            NotificationHelper.enableBootReceiver(getActivity());
        } else {
            NotificationHelper.clearAlarm(getActivity(), alarmManager);
            NotificationHelper.disableBootReceiver(getActivity());
        }
    }

    private void setupNotificationsPreference(SwitchPreferenceCompat notificationPreference, TimePreference timePreferenceStart, TimePreference timePreferenceEnd, ListPreference intervalPreference) {
        boolean isSwitchChecked = notificationPreference.isChecked();

        if (!isSwitchChecked) {
            timePreferenceStart.setEnabled(false);
            timePreferenceEnd.setEnabled(false);
            intervalPreference.setEnabled(false);
        }
    }

    private void setupSummaryInterval(ListPreference preference) {
        String savedInterval = preference.getValue();
        // Without a saved list value, the summary stays as defined in the resource.
        if (savedInterval != null) {
            preference.setSummary(preference.getEntry());
        }
    }

    private void setupSummaryTime(TimePreference preference) {
        int storedTime = preference.getTime();
        // A stored 0 (midnight) is treated as unset and leaves the resource summary in place.
        if (storedTime != 0) {
            setTimeSummary(preference, storedTime);
        }
    }

    private Preference.OnPreferenceChangeListener startTimeChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Example: with the end at 1020 (17:00), a new start of 480 (08:00) is accepted and
            // the alarms are rebuilt; a start of 1020 or later is refused and the stored value
            // stays.
            int newStartTime = (int) newValue;

                        /*Only set new timer if the times are valid, compares the start and end
                        time and if the start time is the same as or after end time then the
                        preference change will render false. This stops the summary and actual
                        shared preferences from changing.*/
            if (newStartTime < timePreferenceEnd.getTime()) {
                setTimeSummary((TimePreference) preference, newStartTime);
                // Stored before enableNotifications, which reads the time from the preference.
                ((TimePreference) preference).setTime(newStartTime);

                        /*Have to manually update alarms in fragment otherwise
                        the old values will be used.*/
                enableNotifications(true);

                return true;
            } else {
                return false;
            }
        }
    };

    private Preference.OnPreferenceChangeListener endTimeChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Mirror of the start check: the new end must be strictly after the stored start, so
            // with a start of 480, any end of 480 or less is refused.
            int newEndTime = (int) newValue;

                        /*Only set new timer if the times are valid, compares the start and
                         end time.If the end time is the same as or before start time
                        then the preference change will render false. This stops the summary
                        and actual shared preferences from changing.*/
            if (newEndTime > timePreferenceStart.getTime()) {
                setTimeSummary((TimePreference) preference, newEndTime);
                // Stored before enableNotifications, which reads the time from the preference.
                ((TimePreference) preference).setTime(newEndTime);

                        /*Have to manually update alarms in fragment otherwise
                        the old values will be used.*/
                enableNotifications(true);

                return true;
            } else {
                return false;
            }
        }
    };

    private Preference.OnPreferenceChangeListener intervalChangeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // The summary text comes from entries_interval, while enableNotifications parses
            // entries_interval_index; both are indexed by the same 1-based list value.
            String[] intervals = getResources().getStringArray(R.array.entries_interval);
            String newIntervalString = (String) newValue;
            int newIntervalIndex = Integer.parseInt(newIntervalString);
            String newInterval = intervals[newIntervalIndex - 1];

            // The value is also stored before the listener returns, so the enableNotifications
            // call below reads the new interval rather than the old one.
            preference.setSummary(newInterval);
            ((ListPreference) preference).setValue(newIntervalString);

                  /*Have to manually update alarms in fragment otherwise
                        the old values will be used.*/
            enableNotifications(true);

            return true;
        }
    };

    /**
     * Formats minutes since midnight as HH:MM, padding single digits with a zero; 545 becomes
     * 09:05 and 1230 becomes 20:30.
     */
    private void setTimeSummary(TimePreference timePreference, int value) {
        final int minutesInHour = 60;
        int hours = value / minutesInHour;
        int minutes = value % minutesInHour;
        String leadingZero = "0";
        String hoursString;
        if (("" + hours).length() < 2) {
            hoursString = leadingZero + hours;
        } else {
            hoursString = hours + "";
        }

        String minutesString;
        if (("" + minutes).length() < 2) {
            minutesString = leadingZero + minutes;
        } else {
            minutesString = minutes + "";
        }

        timePreference.setSummary(hoursString + ":" + minutesString);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        if (preference instanceof TimePreference) {
            // Time preferences get the custom dialog, keyed by the preference key; any other
            // preference falls through to the default handling below.
            dialogFragment = TimePreferenceDialog.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getActivity().getSupportFragmentManager(),
                    "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Hour part of the stored minutes since midnight: 510 gives 8, and getMinute below gives the
     * remaining 30.
     */
    private int getHour(TimePreference timePreference) {
        int minute = timePreference.getTime();
        final int divisor = 60;
        return minute / divisor;
    }

    private int getMinute(TimePreference timePreference) {
        int minute = timePreference.getTime();
        final int divisor = 60;
        return minute % divisor;
    }

}
