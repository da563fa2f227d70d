/*
 * Robolectric tests of the reminder settings, reached through the settings tab. They check that
 * the rows wait for the switch, the summaries, rejected start and end times, the alarms scheduled
 * again after each change, the boot receiver following the switch, the auto-start screen, the
 * posted notification and rescheduling after a reboot. setUp fixes the default time zone so that
 * the wall clock reads exactly 09:45, which makes the alarm offsets fixed numbers; tearDown puts
 * the original zone back.
 */
package com.valrotec.easywater.Notification;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.widget.ListView;
import android.widget.TimePicker;

import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.R;
import com.valrotec.easywater.Settings.SettingsFragment;
import com.valrotec.easywater.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    /**
     * The boot receiver whose enabled state the tests expect to follow the reminder switch.
     */
    private final ComponentName bootReceiver = new ComponentName(context, BootReceiver.class);
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;
    private NotificationFragment fragment;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // The wall clock reads 09:45 here, so 08:00 and 09:00 have passed today and 10:00 has not.
        long now = Calendar.getInstance().getTimeInMillis();
        // The offset is the amount that moves the current UTC instant to 585 minutes past
        // midnight, which is 09:45, kept in [0, 24h). Example: at 12:00 UTC, 585 - 720 = -135
        // minutes, which floorMod turns into 1305.
        long offset = Math.floorMod(585 * MINUTE - now, 24 * 60 * MINUTE);
        // An offset above 12 hours is folded to negative: 1305 minutes becomes -135, a zone 2h15m
        // behind UTC, where 12:00 UTC reads 09:45. The id is only a label.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * 60 * MINUTE ? offset - 24 * 60 * MINUTE : offset), "09:45"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void openNotifications() {
        // Each test builds a fresh activity, opens the settings tab, then clicks the notification
        // row, which puts NotificationFragment in fr_general.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.action_settings).performClick();
        idle();
        ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general))
                .findPreference("notification").performClick();
        idle();
        fragment = (NotificationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general);
    }

    private Preference row(String key) {
        return fragment.findPreference(key);
    }

    private void pickTime(String key, int hour, int minute) {
        row(key).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the picker within the dialog's view tree.
        TimePicker picker = StandIns.find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The positive button makes TimePreferenceDialog save the time, but only if the
        // preference's change listener accepts it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickInterval(int position) {
        row("interval").performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking a built item view picks that entry. Position 1 gives hourly alarms, 2 gives
        // every 1.5 hours and 3 gives "2 hours", as the tests show.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Minutes from now to each alarm's first firing, soonest first; each must repeat daily. */
    private List<Long> alarmsInMinutes() {
        long now = Calendar.getInstance().getTimeInMillis();
        List<Long> minutes = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Rounding to whole minutes absorbs milliseconds. At 09:45, 10:00 today is 15 and
            // 08:00 tomorrow is 22*60 + 15.
            minutes.add(Math.round((alarm.getTriggerAtMs() - now) / (double) MINUTE));
        }
        // Sorted so that comparisons do not depend on the order in which alarms were scheduled.
        Collections.sort(minutes);
        return minutes;
    }

    private boolean bootReceiverEnabled() {
        return context.getPackageManager().getComponentEnabledSetting(bootReceiver)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsWaitForTheSwitchAndTimesAreSetInThePicker() {
        openNotifications();
        // The rows stay disabled until the switch is on; the defaults are 08:00, 22:00 and 30
        // minutes.
        assertFalse(row("start_time").isEnabled() || row("end_time").isEnabled() || row("interval").isEnabled());
        assertEquals("08:00", row("start_time").getSummary());
        assertEquals("22:00", row("end_time").getSummary());
        assertEquals("30 minutes", row("interval").getSummary());

        row("enable_notifications").performClick();
        assertTrue(row("start_time").isEnabled() && row("end_time").isEnabled() && row("interval").isEnabled());
        // 09:05 is stored as 9*60 + 5 = 545 minutes.
        pickTime("start_time", 9, 5);
        assertEquals("09:05", row("start_time").getSummary());
        pickInterval(3);
        assertEquals("2 hours", row("interval").getSummary());

        // A start not before the end, or an end not after the start, changes nothing.
        List<Long> alarms = alarmsInMinutes();
        // The start 22:00 equals the end and is rejected. The end 09:05 equals the start, and the
        // end 08:00 is before it, so both are rejected. 1320 is 22*60.
        pickTime("start_time", 22, 0);
        pickTime("end_time", 9, 5);
        pickTime("end_time", 8, 0);
        assertEquals("09:05", row("start_time").getSummary());
        assertEquals("22:00", row("end_time").getSummary());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(545, preferences.getInt("start_time", 0));
        assertEquals(1320, preferences.getInt("end_time", 0));
        // Position 3 is stored as the string "4".
        assertEquals("4", preferences.getString("interval", null));
        // Rejected picks leave the scheduled alarms untouched.
        assertEquals(alarms, alarmsInMinutes());
    }

    @Test
    public void switchingOnSchedulesEachChangeReplacesAndSwitchingOffCancels() {
        // AutoStartSetup lower-cases the manufacturer before its lookup, so the capitalised name
        // still matches. Registering the screen's activity makes the intent resolvable, so it is
        // started.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(autoStart);
        openNotifications();
        assertFalse(bootReceiverEnabled());

        row("enable_notifications").performClick();
        // 08:00 to 22:00 every 30 minutes; 08:00 to 09:30 have passed and start tomorrow.
        List<Long> alarms = alarmsInMinutes();
        // 14 hours at 30 minutes gives 29 alarms. 10:00 to 22:00 today is 25 alarms, indices 0 to
        // 24. The 4 slots from 08:00 to 09:30 have passed and move to tomorrow, with 08:00 at
        // index 25.
        assertEquals(29, alarms.size());
        assertEquals(Long.valueOf(15), alarms.get(0));
        assertEquals(Long.valueOf(22 * 60 + 15), alarms.get(25));
        assertTrue(bootReceiverEnabled());
        // Switching on also toasts and opens the maker's auto-start screen.
        assertEquals(context.getString(R.string.enable_auto_start), ShadowToast.getTextOfLatestToast());
        assertEquals(autoStart, shadowOf(activity).getNextStartedActivity().getComponent());

        // 08:00 to 10:00 at 30 minutes: 08:00, 08:30, 09:00, 09:30 and 10:00.
        pickTime("end_time", 10, 0);
        assertEquals(5, alarmsInMinutes().size());
        // Hourly slots 08:00, 09:00 and 10:00 give 15, 1335 and 1395 minutes.
        pickInterval(1);
        // 10:00 today, 08:00 and 09:00 tomorrow; none of the earlier alarms is left.
        assertEquals(Arrays.asList(15L, 22 * 60 + 15L, 23 * 60 + 15L), alarmsInMinutes());
        // Start 09:00: 10:00 today at 15 and 09:00 tomorrow at 23*60 + 15.
        pickTime("start_time", 9, 0);
        assertEquals(Arrays.asList(15L, 23 * 60 + 15L), alarmsInMinutes());

        // Switching off cancels every alarm and disables the boot receiver again.
        row("enable_notifications").performClick();
        idle();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertFalse(bootReceiverEnabled());
    }

    @Test
    public void aFiredAlarmPostsTheReminder() {
        openNotifications();
        row("enable_notifications").performClick();
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Two alarms fire but a single notification remains, with id 1, so the second replaces the
        // first.
        shadowOf(alarmManager).fireAlarm(alarms.get(0));
        shadowOf(alarmManager).fireAlarm(alarms.get(1));
        idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(AlarmNotificationReceiver.CHANNEL_ID, notification.getChannelId());
        assertEquals(context.getString(R.string.app_name),
                manager.getNotificationChannel(AlarmNotificationReceiver.CHANNEL_ID).getName());
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.time_to_drink), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void afterARebootTheSavedRemindersAreScheduledAgain() {
        openNotifications();
        row("enable_notifications").performClick();
        // Entry 2 sets the 1.5-hour interval.
        pickInterval(2);
        List<Long> alarms = alarmsInMinutes();
        // 08:00 to 22:00 every 1.5 hours: 08:00, 09:30, ..., 21:30.
        assertEquals(10, alarms.size());
        // Cancelling every alarm mimics their loss on reboot; the boot broadcast must then restore
        // the same offsets.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        // Reaches BootReceiver, which the switch enabled.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(alarms, alarmsInMinutes());
    }

    @Test
    public void bootDoesNothingWhenRemindersAreOffOrBothTimesUnset() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Times are saved but the switch is off, so the receiver schedules nothing.
        preferences.edit().putInt("start_time", 480).putInt("end_time", 1320).apply();
        // Calls onReceive directly, so the receiver's enabled state plays no part.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The switch is on but both times were cleared. The single assertion below covers both
        // calls.
        preferences.edit().clear().putBoolean("enable_notifications", true).apply();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }
}
