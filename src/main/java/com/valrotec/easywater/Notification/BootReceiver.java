/*
 * After a device reboot, rebuilds the daily reminder alarms from the stored notification settings.
 * It reads the enable switch, the start and end times stored as minutes since midnight, and the
 * interval choice. It then passes today's start and end calendars, with the interval split into
 * hours and minutes, to NotificationHelper.setRepeatingAlarms.
 */
package com.valrotec.easywater.Notification;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;

import com.valrotec.easywater.R;

import java.util.Calendar;

/**
 * Checks if notifications are enabled on reboot and, if so, enables them.
 */
public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        startAlarm(context);
    }

    private void startAlarm(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The switch defaults to false, so if it was never stored nothing is scheduled.
        boolean enableNotifications = preferences.getBoolean("enable_notifications", false);

        //Only create scheduled notifications if necessary
        if (enableNotifications) {
            int defaultStartValue = 0;
            int defaultEndValue = 0;

            int startValue = preferences.getInt("start_time", defaultStartValue);
            int endValue = preferences.getInt("end_time", defaultEndValue);

            String intervalString = preferences.getString("interval", "1");
            Resources resources = context.getResources();
            //Entry values are set to match shared preference index
            int intervalIndex = Integer.parseInt(intervalString);
            String[] intervals = resources.getStringArray(R.array.entries_interval_index);
            // The stored choice is 1-based, so choice "1" reads the first array entry, which is
            // then parsed as a count of minutes.
            int interval = Integer.parseInt(intervals[intervalIndex - 1]);

            final int minutesInHour = 60;
            // Example: a stored 510 gives hour 8 and minute 30.
            int startHour = startValue / minutesInHour;
            int startMinute = startValue % minutesInHour;
            int endHour = endValue / minutesInHour;
            int endMinute = endValue % minutesInHour;

            //If times are set to default then no scheduled notifications so nothing is created
            if (startValue != defaultStartValue || endValue != defaultEndValue) {
                Calendar startTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, startHour);
                startTime.set(Calendar.MINUTE, startMinute);
                startTime.set(Calendar.SECOND, 0);
                Calendar endTime = Calendar.getInstance();
                endTime.set(Calendar.HOUR_OF_DAY, endHour);
                endTime.set(Calendar.MINUTE, endMinute);
                endTime.set(Calendar.SECOND, 0);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // An interval of 90 minutes is passed as 1 hour and 30 minutes.
                NotificationHelper.setRepeatingAlarms(context, alarmManager, startTime, endTime, interval / minutesInHour, interval % minutesInHour);
            }
        }
    }

}
