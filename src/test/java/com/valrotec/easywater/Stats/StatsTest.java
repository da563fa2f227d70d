/*
 * Robolectric tests of the statistics tab: the list of days with their percent bars, the one-day
 * record list with removal and past-day adding, the monthly line chart and the oz display. Each
 * test seeds Realm records, and start() writes the setup, unit and norm preferences, optionally
 * grants a subscription, builds MainActivity and opens the statistics tab. Helpers find views and
 * fragments, drive taps and drain the main looper after each step. texts() flattens a view into
 * its visible strings, and markers() sweeps a touch across the chart to read each marker. Expected
 * totals use weights that can be read off the asserted numbers: Water counts fully, Tea (drink 1)
 * at 0.85 and Coffee (drink 2) at 0.8.
 */
package com.valrotec.easywater.Stats;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.StoreForTests;
import com.github.mikephil.charting.charts.LineChart;
import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.StandIns;
import com.valrotec.easywater.SubscriptionsActivity;
import com.valrotec.easywater.Stats.ExtendedDay.ExtendedDayFragment;
import com.valrotec.easywater.VolumePast.VolumePastFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    @Test
    public void dayPageFillsEveryDayFromTheFirstRecordNewestFirst() {
        MainActivity activity = start(false);
        // With no records the list still holds a row for today at 0%.
        assertEquals(Arrays.asList(date(0), "0% - 0 ml"), texts(days(activity)));

        // Records are given as (day, drink, volume, hour, minute, second).
        StandIns.record(daysAgo(0), 0, 500, 9, 0, 0);
        StandIns.record(daysAgo(2), 0, 1600, 10, 0, 0);
        StandIns.record(daysAgo(0), 1, 1000, 12, 0, 0);
        StandIns.record(daysAgo(3), 2, 2500, 8, 0, 0);
        // Leaving the statistics tab and coming back rebuilds the page so it shows the records
        // just added.
        activity.findViewById(R.id.action_balance).performClick();
        activity.findViewById(R.id.action_statistics).performClick();
        idle();
        ListView days = days(activity);
        // Rows run newest first, from today back to the oldest record, and include the empty day
        // in between. Today is 500 + 1000*0.85 = 1350 of 2000, and 67.5% is shown as 67%. Two days
        // ago is 1600 of water, or 80%. Three days ago is 2500 of coffee weighted to 2000, or
        // 100%.
        assertEquals(Arrays.asList(date(0), "67% - 1350 ml", date(1), "0% - 0 ml",
                date(2), "80% - 1600 ml", date(3), "100% - 2000 ml"), texts(days));
        // The bar's width follows the percent, and its colour steps up with it: 67% takes
        // background_50, 80% background_75 and 100% background_100.
        assertBar(days.getChildAt(0), 67, R.color.background_50);
        assertBar(days.getChildAt(2), 80, R.color.background_75);
        assertBar(days.getChildAt(3), 100, R.color.background_100);
    }

    @Test
    public void oneDayListsAndRemovesRecordsAndNonSubscribersGetTheUpgrade() {
        StandIns.record(daysAgo(2), 0, 1000, 9, 5, 0);
        StandIns.record(daysAgo(2), 1, 400, 12, 30, 0);
        StandIns.record(daysAgo(2), 2, 500, 18, 0, 0);
        MainActivity activity = start(false);
        ListView records = openDay(activity, 2);
        // 1000 + 400*0.85 + 500*0.8 = 1740 of 2000, shown as 87%.
        assertEquals("87%", progress(activity));
        // Records are listed latest time first and show the raw volume, not the weighted one.
        assertEquals(Arrays.asList("Coffee - 500ml", "18:00", "Tea - 400ml", "12:30", "Water - 1000ml", "9:05"),
                texts(records));

        // Cancelling the confirm dialog keeps all three records. Confirming on row 1 removes the
        // tea: 1400 of 2000 gives 70%. Removing the coffee then leaves 1000, or 50%.
        remove(records, 1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, records.getCount());
        remove(records, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("70%", progress(activity));
        remove(records, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals("50%", progress(activity));
        assertEquals(Arrays.asList("Water - 1000ml", "9:05"), texts(records));

        // A user without a subscription who taps add on a past day is sent to the subscriptions
        // screen instead of the drink sheet.
        activity.findViewById(R.id.addFab).performClick();
        assertEquals(SubscriptionsActivity.class.getName(), started(activity));

        activity.onBackPressed();
        idle();
        // Back on the day list, that day's row reflects the removals.
        assertTrue(texts(days(activity)).contains("50% - 1000 ml"));
        // The detailed statistics card is the grandparent of its button and shows a description
        // plus the button label; tapping it also opens subscriptions.
        assertEquals(Arrays.asList(activity.getString(R.string.detailed_stats_description), "Detailed statistics"),
                texts((View) activity.findViewById(R.id.button_more).getParent().getParent()));
        activity.findViewById(R.id.button_more).performClick();
        assertEquals(SubscriptionsActivity.class.getName(), started(activity));
    }

    @Test
    public void subscriberAddsPresetAndTypedDrinksToAPastDayAt2359() {
        StandIns.record(daysAgo(2), 0, 1600, 10, 0, 0);
        MainActivity activity = start(true);
        ListView records = openDay(activity, 2);

        View preset = pickDrink(activity, 1);
        ListView volumes = preset.findViewById(R.id.volume_list);
        // The first preset on the tea sheet is 100ml. Drinks added to a past day are stamped 23:59
        // and so head that day's list.
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        idle();
        assertEquals(Arrays.asList("Tea - 100ml", "23:59", "Water - 1600ml", "10:00"), texts(records));

        View typed = pickDrink(activity, 0);
        ((TextView) typed.findViewById(R.id.userVolume)).setText("250");
        typed.findViewById(R.id.applyFab).performClick();
        idle();
        assertEquals(Arrays.asList("Water - 250ml", "23:59"), texts(records).subList(0, 2));
        // 1600 + 100*0.85 + 250 = 1935 of 2000, shown as 96%.
        assertEquals("96%", progress(activity));
        // Entries 1 and 2 are the two drinks just added, each stored at 23:59:00.
        for (WaterStatsElement added : stored(daysAgo(2)).subList(1, 3)) {
            assertEquals(Arrays.asList(23, 59, 0), Arrays.asList(added.getHour(), added.getMinute(), added.getSecond()));
        }

        activity.onBackPressed();
        idle();
        // Yesterday has no records, so cancelling the volume sheet must close the add sheet and
        // store nothing.
        records = openDay(activity, 1);
        pickDrink(activity, 0).findViewById(R.id.cancelFab).performClick();
        idle();
        assertNull(find(activity, AddWaterFragment.class));
        assertEquals(0, records.getCount());
        assertEquals("0%", progress(activity));
        assertEquals(0, stored(daysAgo(1)).size());
    }

    @Test
    public void monthChartShowsDailyTotalsAndMovesUpToTheCurrentMonth() throws Exception {
        // day() sets the day of the month first and then shifts the month, so previous is the 10th
        // of last month.
        Calendar first = day(0, 1), second = day(0, 2), previous = day(-1, 10);
        StandIns.record(first, 0, 500, 9, 0, 0);
        StandIns.record(first, 1, 1000, 12, 0, 0);
        StandIns.record(second, 0, 700, 9, 0, 0);
        StandIns.record(previous, 0, 400, 9, 0, 0);
        MainActivity activity = start(true);
        ((ViewGroup) activity.findViewById(R.id.material_tabs)).getChildAt(1).performClick();
        idle();
        LineChart chart = activity.findViewById(R.id.chartView);
        View page = (View) chart.getParent().getParent();
        View next = activity.findViewById(R.id.add_month);
        View back = activity.findViewById(R.id.sub_month);

        Set<String> markers = markers(chart);
        // The sweep yields one distinct marker for each day of the current month, empty days
        // included.
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), markers.size());
        assertEquals("1", chart.getXAxis().getFormattedLabel(1));
        // The 1st sums 500 + 1000*0.85 = 1350ml.
        assertTrue(markers.contains("1350ml - " + format("dd.MM.yy", first)));
        assertTrue(markers.contains("700ml - " + format("dd.MM.yy", second)));
        // Moving forward from the current month stays on the current month, so the title does not
        // change.
        next.performClick();
        // Only the month title is a visible TextView on the page while the chart has data.
        assertEquals(Arrays.asList(format("LLLL yyyy", first)), texts(page));
        back.performClick();
        assertEquals(Arrays.asList(format("LLLL yyyy", previous)), texts(page));
        assertTrue(markers(chart).contains("400ml - " + format("dd.MM.yy", previous)));
        // Two months back there are no records: the page shows the empty text and image in place
        // of the chart.
        back.performClick();
        previous.add(Calendar.MONTH, -1);
        assertEquals(Arrays.asList(format("LLLL yyyy", previous), "No records this month"), texts(page));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewEmpty).getVisibility());
        // Two taps return to the current month, and the third shows that it stays there.
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(Arrays.asList(format("LLLL yyyy", first)), texts(page));
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void ozTotalsAreShownAndOzPastDrinksStoredInMillilitres() throws Exception {
        StandIns.record(daysAgo(0), 0, 1000, 10, 0, 0);
        // Unit "2" shows oz against a norm of 67.
        MainActivity activity = start(true, "2", 67);
        ViewGroup tabs = activity.findViewById(R.id.material_tabs);
        tabs.getChildAt(1).performClick();
        idle();
        // 1000 ml shows as 33oz, with the fraction dropped.
        assertTrue(markers(activity.findViewById(R.id.chartView)).contains("33oz - " + format("dd.MM.yy", daysAgo(0))));
        tabs.getChildAt(0).performClick();
        idle();
        // The percent is taken from the shown 33 oz: 33/67 is 49.25%, so 49%.
        assertEquals(Arrays.asList(date(0), "49% - 33 oz"), texts(days(activity)));

        ListView records = openDay(activity, 0);
        assertEquals("49%", progress(activity));
        ListView volumes = pickDrink(activity, 1).findViewById(R.id.volume_list);
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        idle();
        View typed = pickDrink(activity, 0);
        ((TextView) typed.findViewById(R.id.userVolume)).setText("10");
        typed.findViewById(R.id.applyFab).performClick();
        idle();
        // The tea preset's first entry is 4oz and the typed volume is 10oz. Both are stamped
        // 23:59, the later one on top, and shown in oz.
        assertEquals(Arrays.asList("Water - 10oz", "23:59", "Tea - 4oz", "23:59", "Water - 33oz", "10:00"), texts(records));
        // Oz entries are stored as millilitres: 4 oz as 118.3 and 10 oz as 295.7, about 29.57 ml
        // per oz.
        assertEquals(118.3f, stored(daysAgo(0)).get(1).getVolume(), 0.05f);
        assertEquals(295.7f, stored(daysAgo(0)).get(2).getVolume(), 0.05f);

        // With no unit saved the preset page lists millilitres, and they are stored as listed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("unit").commit();
        volumes = pickDrink(activity, 0).findViewById(R.id.volume_list);
        assertEquals("100ml", volumes.getItemAtPosition(0));
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        idle();
        assertEquals(100f, stored(daysAgo(0)).get(3).getVolume(), 0f);
    }

    /**
     * Millilitres with a norm of 2000 is the default setup for these tests.
     */
    private static MainActivity start(boolean subscriber) {
        return start(subscriber, "1", 2000);
    }

    private static MainActivity start(boolean subscriber, String unit, int norm) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).putString("unit", unit).putInt("volume", norm).commit();
        if (subscriber) {
            // Owning sub_01 makes the app treat the user as a subscriber, which unlocks past-day
            // adding.
            StoreForTests.ownSubscription("sub_01");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Every test begins on the statistics tab with the day list shown.
        activity.findViewById(R.id.action_statistics).performClick();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView days(MainActivity activity) {
        return activity.findViewById(R.id.days_list_view);
    }

    /**
     * Rows are newest first starting at today, so row n is the day n days ago; the day view must
     * be showing before its list is returned.
     */
    private static ListView openDay(MainActivity activity, int row) {
        ListView days = days(activity);
        days.performItemClick(days.getChildAt(row), row, row);
        idle();
        assertTrue(find(activity, ExtendedDayFragment.class).isVisible());
        return activity.findViewById(R.id.extended_day_list_view);
    }

    private static String progress(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.day_progress_percent)).getText().toString();
    }

    /**
     * Each tap on a record asks for confirmation first; button picks the dialog answer.
     */
    private static void remove(ListView records, int row, int button) {
        records.performItemClick(records.getChildAt(row), row, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this record?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps + and a drink of the sheet; returns the view of the volume sheet that opens. */
    private static View pickDrink(MainActivity activity, int drink) {
        activity.findViewById(R.id.addFab).performClick();
        idle();
        ViewGroup drinks = find(activity, AddWaterFragment.class).getView().findViewById(R.id.drink_recycler_view);
        drinks.getChildAt(drink).performClick();
        idle();
        return find(activity, VolumePastFragment.class).getView();
    }

    /**
     * Returns the first fragment of the type among the activity's fragments, or null if none is
     * present.
     */
    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Returns the class of the next activity that was started; it throws if none was started.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The texts shown in the view, top to bottom. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides all its children too, so they add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // A TextView's own text comes before its children's, so the result runs in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void assertBar(View row, int percent, int color) {
        // A 100x1 bitmap makes each pixel stand for one percent of the row width.
        Bitmap bitmap = Bitmap.createBitmap(100, 1, Bitmap.Config.ARGB_8888);
        row.getBackground().draw(new Canvas(bitmap));
        // The last pixel inside the bar must have the colour, and the first one past it must be
        // fully transparent. At 100% there is no pixel past the bar to check.
        assertEquals(row.getContext().getColor(color), bitmap.getPixel(percent - 1, 0));
        if (percent < 100) {
            assertEquals(0, bitmap.getPixel(percent, 0));
        }
    }

    /** Sweeps a finger across the chart; returns each marker text met, one per day. */
    private static Set<String> markers(LineChart chart) throws Exception {
        // Reads the chart's declared field named marker through reflection, to get the view whose
        // text the touch updates.
        Field marker = LineChart.class.getDeclaredField("marker");
        marker.setAccessible(true);
        // A LinkedHashSet keeps the first-seen order and drops the repeats that come from
        // neighbouring pixels on the same day; a chart of zero width returns an empty set.
        Set<String> texts = new LinkedHashSet<>();
        for (int x = 0; x < chart.getWidth(); x++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
            texts.add(((TextView) ((View) marker.get(chart)).findViewById(R.id.tvContent)).getText().toString());
        }
        return texts;
    }

    private static Calendar day(int months, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        day.add(Calendar.MONTH, months);
        return day;
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    private static String format(String pattern, Calendar day) {
        // A fixed US locale keeps month names such as "LLLL yyyy" in English whatever the default
        // locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    private static String date(int daysAgo) {
        return format("dd.MM.yyyy", daysAgo(daysAgo));
    }

    private static List<WaterStatsElement> stored(Calendar day) {
        // Calendar months are 0-based, while the stored month is 1-based, hence the +1.
        return Realm.getDefaultInstance().where(WaterStatsElement.class).equalTo("day", day.get(Calendar.DAY_OF_MONTH))
                .equalTo("month", day.get(Calendar.MONTH) + 1).equalTo("year", day.get(Calendar.YEAR)).findAll();
    }
}
