/*
 * Robolectric tests of the Balance tab: the progress text and wave against the daily norm, logging
 * drinks through the drink and volume sheets, oz handling, subscriber locks, the remove button and
 * the coefficients page. start() writes the setup, unit and norm preferences and sets up
 * MainActivity; openDrinks() and pick() open the two bottom sheets and return their dialogs.
 * Records are seeded for a day offset from today and read back with records(). Totals are
 * weighted: the custom-volume test shows coffee (drink 2) counting at 0.8.
 */
package com.valrotec.easywater.WaterProgress;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.StoreForTests;
import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.Coefficients.CoefficientsFragment;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.StandIns;
import com.valrotec.easywater.SubscriptionsActivity;
import com.valrotec.easywater.Volume.VolumeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {

    /**
     * The controller is kept so a test can pause and resume the activity to make it reload
     * progress.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    @Test
    public void progressShowsTodayAgainstTheNorm() throws Exception {
        start("1", 2000);
        assertEquals("0l of 2.0l", progress());
        assertEquals(0, wave());

        // store takes (dayOffset, hour, minute, second, drink, volume).
        store(0, 8, 0, 0, 0, 1500);
        store(-1, 9, 0, 0, 0, 700);
        controller.pause().resume();
        // Only today's records count: 1500 of 2000 gives 1.5l and a wave of 75, and yesterday's
        // 700 is ignored.
        assertEquals("1.5l of 2.0l", progress());
        assertEquals(75, wave());
    }

    @Test
    public void presetVolumeOfWaterIsLoggedAndClosesBothSheets() throws Exception {
        start("1", 2000);
        Dialog drinks = openDrinks();
        RecyclerView grid = drinks.findViewById(R.id.drink_recycler_view);
        // The grid holds 25 drinks over three pages.
        assertEquals(25, grid.getAdapter().getItemCount());
        assertEquals("1/3", drinks.findViewById(R.id.circle_page_indicator).getContentDescription());
        for (int i = 0; i < 9; i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.typeDrink);
            // Without a subscription only the first three drinks are fully opaque; the others are
            // dimmed to 0.33.
            assertEquals(i < 3 ? 1f : 0.33f, name.getAlpha(), 0.001f);
        }

        // A locked drink opens no volume sheet and starts the subscriptions screen instead.
        assertNull(pick(drinks, 3));
        assertEquals(SubscriptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Dialog volume = pick(drinks, 0);
        ViewGroup tabs = volume.findViewById(R.id.material_tabs);
        assertEquals("Choose volume", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Enter volume", ((TextView) tabs.getChildAt(1)).getText().toString());
        ListView list = volume.findViewById(R.id.volume_list);
        List<String> presets = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            presets.add((String) list.getItemAtPosition(i));
        }
        assertEquals("[100ml, 150ml, 200ml, 250ml, 300ml, 330ml, 500ml, 750ml, 1000ml]", presets.toString());
        // A view made again for the same page lists each volume with one unit.
        Fragment page = sheet(VolumeFragment.class).getChildFragmentManager().getFragments().get(0);
        // Detaching and reattaching the page rebuilds its view, which must not add the unit a
        // second time.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        list = page.getView().findViewById(R.id.volume_list);
        assertEquals("100ml", list.getItemAtPosition(0));

        // Position 3 is 250ml of water; picking it closes both sheets and stores one record.
        list.performItemClick(list.getChildAt(3), 3, 3);
        idle();
        assertNull(sheet(AddWaterFragment.class));
        assertNull(sheet(VolumeFragment.class));
        assertEquals(1, records().size());
        assertEquals(0, records().get(0).getDrinkType());
        assertEquals("0.25l of 2.0l", progress());
    }

    @Test
    public void customVolumeTakesOnlyWholeNumbersAndIsWeighted() throws Exception {
        start("1", 2000);
        Dialog volume = pick(openDrinks(), 2);
        ((ViewGroup) volume.findViewById(R.id.material_tabs)).getChildAt(1).performClick();
        EditText field = volume.findViewById(R.id.userVolume);
        // An empty field, zero and a decimal are all rejected: the sheet stays open and nothing is
        // stored.
        for (String invalid : new String[]{"", "0", "1.5"}) {
            field.setText(invalid);
            volume.findViewById(R.id.applyFab).performClick();
            idle();
            assertTrue(volume.isShowing());
            assertTrue(records().isEmpty());
        }

        field.setText("250");
        volume.findViewById(R.id.applyFab).performClick();
        idle();
        assertNull(sheet(VolumeFragment.class));
        assertEquals(250f, records().get(0).getVolume(), 0f);
        // 250 ml of coffee is stored as 250 but counts 250*0.8 = 200, shown as 0.2l.
        assertEquals("0.2l of 2.0l", progress());

        volume = pick(openDrinks(), 0);
        ((EditText) volume.findViewById(R.id.userVolume)).setText("500");
        // Cancel closes both sheets and drops the typed 500, so only the earlier record is left.
        volume.findViewById(R.id.cancelFab).performClick();
        idle();
        assertNull(sheet(AddWaterFragment.class));
        assertNull(sheet(VolumeFragment.class));
        assertEquals(1, records().size());
    }

    @Test
    public void ozVolumesAreStoredInMillilitresAndShownInOz() throws Exception {
        store(0, 8, 0, 0, 0, 500);
        start("2", 67);
        // 500 ml shows as 16.91oz, about 29.57 ml per oz.
        assertEquals("16.91oz of 67oz", progress());
        ListView list = pick(openDrinks(), 0).findViewById(R.id.volume_list);
        assertEquals("8oz", list.getItemAtPosition(2));
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        // The 8oz preset is stored as 236.6 ml, bringing the total to 736.6 ml, shown as 24.91oz.
        // 24.91 of 67 is 37.2%, so the wave shows 37.
        assertEquals(236.6f, records().get(1).getVolume(), 0.05f);
        assertEquals("24.91oz of 67oz", progress());
        assertEquals(37, wave());

        Dialog volume = pick(openDrinks(), 0);
        ((ViewGroup) volume.findViewById(R.id.material_tabs)).getChildAt(1).performClick();
        ((EditText) volume.findViewById(R.id.userVolume)).setText("10");
        volume.findViewById(R.id.applyFab).performClick();
        idle();
        // A typed 10 oz is stored as 295.7 ml.
        assertEquals(295.7f, records().get(2).getVolume(), 0.05f);
    }

    @Test
    public void presetWithNoUnitSavedIsStoredAsListed() throws Exception {
        // Putting a null string removes the "unit" key, so no unit is saved.
        start(null, 2000);
        ListView list = pick(openDrinks(), 0).findViewById(R.id.volume_list);
        assertEquals("250ml", list.getItemAtPosition(3));
        list.performItemClick(list.getChildAt(3), 3, 3);
        idle();
        assertEquals(250f, records().get(0).getVolume(), 0f);
    }

    @Test
    public void subscriberCanPickEveryDrink() throws Exception {
        StoreForTests.ownSubscription("sub_01");
        start("1", 2000);
        Dialog drinks = openDrinks();
        RecyclerView grid = drinks.findViewById(R.id.drink_recycler_view);
        TextView milk = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.typeDrink);
        assertEquals(1f, milk.getAlpha(), 0f);
        // A subscriber sees drink 3 at full opacity, gets its volume sheet and is not sent to
        // subscriptions.
        assertNotNull(pick(drinks, 3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeTakesTodaysLatestDrinkByTime() throws Exception {
        store(0, 18, 30, 0, 0, 300);
        store(0, 18, 30, 5, 0, 200);
        store(0, 9, 15, 0, 0, 500);
        store(-1, 23, 59, 59, 0, 1000);
        start("1", 2000);
        // Today's 300 + 200 + 500 = 1000 ml shows as 1l; yesterday's 1000 is not counted.
        assertEquals("1l of 2.0l", progress());

        View remove = activity.findViewById(R.id.removeFab);
        // Each tap removes today's record with the latest time. First goes 18:30:05 (200), then
        // 18:30:00 (300), then 9:15 (500). The fourth tap finds nothing left today, so progress
        // stays at 0l and yesterday's record stays stored.
        String[] expected = {"0.8l of 2.0l", "0.5l of 2.0l", "0l of 2.0l", "0l of 2.0l"};
        for (String text : expected) {
            remove.performClick();
            idle();
            assertEquals(text, progress());
        }
        assertEquals(1, records().size());
        assertEquals(23, records().get(0).getHour());
    }

    @Test
    public void infoShowsCoefficientsAndBackReturnsToTheSheet() throws Exception {
        start("1", 2000);
        View bottomBar = activity.findViewById(R.id.bottom_navigation);
        View ads = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        Dialog drinks = openDrinks();
        // The info icon hides the drink sheet, the bottom bar and the ad, and shows the
        // coefficients page in fr_general.
        drinks.findViewById(R.id.info_image_view).performClick();
        idle();
        assertFalse(drinks.isShowing());
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(View.GONE, ads.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_general) instanceof CoefficientsFragment);

        RecyclerView rows = activity.findViewById(R.id.coefficient_recycler_view);
        // 26 rows: one header and 25 drinks, matching the drink grid.
        assertEquals(26, rows.getAdapter().getItemCount());
        assertEquals("Different drinks", ((TextView) rows.getChildAt(0)).getText().toString());
        assertRow(rows, 3, "Coffee", "0.8");
        rows.scrollToPosition(25);
        idle();
        assertRow(rows, 25, "Lemonade", "0.7");

        // Back leaves the coefficients page and shows the drink sheet, bar and ad again.
        activity.onBackPressed();
        idle();
        assertTrue(drinks.isShowing());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    private void assertRow(RecyclerView rows, int position, String name, String coefficient) throws Exception {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.drink_name)).getText().toString());
        assertEquals(coefficient, ((TextView) row.findViewById(R.id.drink_coefficient)).getText().toString());
        ImageView icon = row.findViewById(R.id.drink_image);
        // Glide decodes off the main thread and posts the result.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(icon.getDrawable());
    }

    private void start(String unit, int norm) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).putString("unit", unit).putInt("volume", norm).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private Dialog openDrinks() {
        activity.findViewById(R.id.addFab).performClick();
        idle();
        return sheet(AddWaterFragment.class).getDialog();
    }

    /**
     * Taps the drink at the grid position; returns the volume sheet's dialog, or null if none
     * opened.
     */
    private Dialog pick(Dialog drinks, int position) {
        RecyclerView grid = drinks.findViewById(R.id.drink_recycler_view);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        VolumeFragment volume = sheet(VolumeFragment.class);
        return volume == null ? null : volume.getDialog();
    }

    /**
     * Returns the first sheet of the type that the fragment manager holds, or null once it has
     * been dismissed.
     */
    private <T extends DialogFragment> T sheet(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private String progress() {
        return ((TextView) activity.findViewById(R.id.textview_progress)).getText().toString();
    }

    private int wave() throws Exception {
        // Reads the declared int field named value from the circle view's class through
        // reflection; it holds the wave percentage.
        Field value = activity.findViewById(R.id.circleView).getClass().getDeclaredField("value");
        value.setAccessible(true);
        return value.getInt(activity.findViewById(R.id.circleView));
    }

    private static void store(int dayOffset, int hour, int minute, int second, int drink, float volume) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        StandIns.record(day, drink, volume, hour, minute, second);
    }

    private static List<WaterStatsElement> records() {
        Realm realm = Realm.getDefaultInstance();
        // The results are copied into a list before the Realm instance is closed, so the returned
        // list does not depend on the open instance.
        List<WaterStatsElement> records = new ArrayList<>(realm.where(WaterStatsElement.class).findAll());
        realm.close();
        return records;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
