package com.valrotec.easywater.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Set and clear alarms and boot receivers
 */
public class NotificationHelper {

    /**
     * @param context      Used for pending intent
     * @param startTime    OS compatible starting time, same month day and year as endTime
     * @param endTime      OS compatible ending time, same month day and year as startTime
     * @param dtHour       hours between each alarm
     * @param dtMinute     minutes between each alarm
     */
    public static void setRepeatingAlarms(Context context, AlarmManager alarmManager, Calendar startTime, Calendar endTime, int dtHour, int dtMinute) {

        // Sets one daily repeating alarm for each step from startTime to endTime inclusive. For
        // example, 08:00 to 10:00 every 60 minutes gives alarms at 08:00, 09:00 and 10:00.
        // startTime is advanced in place and ends past endTime. dtHour and dtMinute must not both
        // be 0, or the loop never ends.
        Calendar currentTime = Calendar.getInstance();

        //Day is 24 hours in milliseconds
        final long dayInMillis = 1000 * 60 * 60 * 24;
        //While begin time is on or before end time
        while (startTime.compareTo(endTime) <= 0) {
            // A time that has already passed today first fires tomorrow and then repeats every 24
            // hours.
            long timeToSet = startTime.getTimeInMillis();
            //If desired starting time is on or before the time now then add a day to the alarm time
            if (currentTime.compareTo(startTime) >= 0) {
                //Set to next day
                timeToSet += dayInMillis;
            }

            //Alarm receiver to start notification
            Intent intent = new Intent(context, AlarmNotificationReceiver.class);
            final int flag = 0;

            //Cancelable alarms
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getNewAlarmId(context), intent, flag);
            //Repeat every day
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToSet, dayInMillis, pendingIntent);

            startTime.add(Calendar.HOUR_OF_DAY, dtHour);
            startTime.add(Calendar.MINUTE, dtMinute);

        }

    }

    /**
     * Method to increment the unique alarm identifier
     *
     * @param context context for shared preferences
     * @return new unique alarm ID
     */
    private static int getNewAlarmId(Context context) {
        // Returns the current counter and stores counter+1, so ids run 0, 1, 2 and so on until
        // clearAlarmCount.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String COUNTER = "ALARM";
        final int defaultValue = 0;
        int savedInt = sharedPreferences.getInt(COUNTER, defaultValue);
        sharedPreferences.edit().putInt(COUNTER, savedInt + 1).apply();
        return savedInt;
    }

    /**
     * Clear all the alarms that have previously been set
     */
    public static void clearAlarm(Context context, AlarmManager alarmManager) {

        // The intent must match the one in setRepeatingAlarms, or cancel will not find those
        // alarms.
        Intent intent = new Intent(context, AlarmNotificationReceiver.class);

        final int MIN_ALARM_NUMBER = 0;
        // The count is read before the reset so the loop still knows how many alarms to cancel.
        final int counter = getAlarmCount(context);

        //Need to clear the original alarm count as well
        clearAlarmCount(context);

        // With a count of 0 nothing was scheduled and nothing is cancelled.
        if (counter != MIN_ALARM_NUMBER) {
            for (int i = 0; i < counter; i++) {

                final int flag = 0;
                PendingIntent activePendingIntent
                        = PendingIntent
                        .getBroadcast(context, i, intent, flag);

                alarmManager.cancel(activePendingIntent);

            }
        }

    }

    private static int getAlarmCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String COUNTER = "ALARM";
        final int defaultValue = 0;
        return sharedPreferences.getInt(COUNTER, defaultValue);
    }

    private static void clearAlarmCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String COUNTER = "ALARM";
        final int defaultValue = 0;
        sharedPreferences.edit().putInt(COUNTER, defaultValue).apply();
    }

    /**
     * Enables boot receiver otherwise alarms will not be set up when phone is rebooted
     */
    public static void enableBootReceiver(Context context) {
        ComponentName componentName = new ComponentName(context, BootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        // DONT_KILL_APP keeps the running app alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Disables Receiver as there is no need to set up alarms during boot
     */
    public static void disableBootReceiver(Context context) {
        ComponentName componentName = new ComponentName(context, BootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        // DONT_KILL_APP keeps the running app alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
