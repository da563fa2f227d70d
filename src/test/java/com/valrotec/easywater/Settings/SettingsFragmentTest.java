/*
 * Exercises settings rows reached through MainActivity's Settings tab. These are the default
 * volume editor, with its Realm-backed list and its effect on the add-drink preset page; the
 * subscription gate in front of that editor; the language switch that restarts the activity; and
 * the share, rate, buy and about rows. start seeds the preferences and builds the activity every
 * helper uses, so each test calls it first. tap, editor and presetPage then navigate by view ids
 * and preference keys, while items and stored read back what the user sees and what Realm holds.
 */
package com.valrotec.easywater.Settings;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.StoreForTests;
import com.valrotec.easywater.About.AboutFragment;
import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.ChangeDefaultVolumes.ChangeDefaultVolumesFragment;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.StandIns;
import com.valrotec.easywater.SubscriptionsActivity;
import com.valrotec.easywater.Volume.VolumeDefinedFragment;
import com.valrotec.easywater.Volume.VolumeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The built-in metric presets in display order; tests compare against this list directly or
     * against a copy with one insertion.
     */
    private static final List<String> ML = Arrays.asList("100ml", "150ml", "200ml", "250ml", "300ml", "330ml",
            "500ml", "750ml", "1000ml");
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    private void start(String unit, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).putString("unit", unit).putInt("volume", 2000).commit();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id, or the Settings tab and then the row with this key. */
    private void tap(Object target) {
        // An Integer target is a view id. A String target is a settings key, reached by first
        // tapping the Settings tab so that SettingsFragment is in fr_general.
        if (target instanceof Integer) {
            activity.findViewById((Integer) target).performClick();
        } else {
            tap(R.id.action_settings);
            ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general))
                    .findPreference((String) target).performClick();
        }
        idle();
    }

    /**
     * Returns the first attached fragment of the given type, or null, which lets a test assert
     * that a screen was never opened.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static List<String> items(ListView list, int footers) {
        List<String> texts = new ArrayList<>();
        // footers drops rows the adapter counts after the items, such as the editor's input
        // footer, so only volume texts are compared.
        for (int i = 0; i < list.getCount() - footers; i++) {
            texts.add(list.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    private static List<String> stored(String unit) {
        List<String> volumes = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Collects only the rows for the given unit, in the order Realm returns them, as strings
        // of their numeric volume.
        for (VolumeElement element : realm.where(VolumeElement.class).equalTo("unit", unit).findAll()) {
            volumes.add(String.valueOf(element.getVolume()));
        }
        realm.close();
        return volumes;
    }

    /** The default volumes editor: its list, and its footer's field after setting it to text. */
    private ListView editor(String text) {
        View view = find(activity.getSupportFragmentManager(), ChangeDefaultVolumesFragment.class).getView();
        View add = view.findViewById(R.id.add_item);
        ((EditText) ((View) add.getParent()).findViewById(R.id.volume)).setText(text);
        // Callers pass empty text just to read the list, since the footer test shows that empty
        // input adds nothing.
        add.performClick();
        return view.findViewById(R.id.volumes_list_view);
    }

    /** Balance tab, add button, first drink: the volume sheet's preset page. */
    private List<String> presetPage() {
        tap(R.id.action_balance);
        tap(R.id.addFab);
        ((RecyclerView) find(activity.getSupportFragmentManager(), AddWaterFragment.class).getView()
                .findViewById(R.id.drink_recycler_view)).getChildAt(0).performClick();
        // The idle lets the volume sheet and its child pages attach before they are searched.
        idle();
        return items(find(find(activity.getSupportFragmentManager(), VolumeFragment.class).getChildFragmentManager(),
                VolumeDefinedFragment.class).getView().<ListView>findViewById(R.id.volume_list), 0);
    }

    @Test
    public void subscriberStoresAndAddsVolumesThatThePresetPageOffers() {
        // Marks a subscription as owned, replacing the billing state left by reset, so the
        // change_volume row opens the editor.
        StoreForTests.ownSubscription("sub_01");
        start("1", null);
        tap("change_volume");
        assertEquals(ML, items(editor(""), 1));
        // With the editor open, Realm holds the unit's nine presets as plain numbers, without the
        // ml suffix.
        assertEquals(Arrays.asList("100", "150", "200", "250", "300", "330", "500", "750", "1000"), stored("1"));
        List<String> added = new ArrayList<>(ML);
        // 400 is expected at index 6, between 330 and 500, so added volumes appear sorted rather
        // than appended.
        added.add(6, "400ml");
        assertEquals(added, items(editor("400"), 1));
        assertEquals(10, stored("1").size());
        find(activity.getSupportFragmentManager(), ChangeDefaultVolumesFragment.class).getView()
                .findViewById(R.id.close_text_view).performClick();
        idle();
        // After the editor closes, the preset page lists the Realm volumes, including the added
        // 400.
        assertEquals(added, presetPage());
    }

    @Test
    public void footerRejectsBadOrListedVolumesAndTheBinDeletesOne() {
        StoreForTests.ownSubscription("sub_01");
        start("2", null);
        tap("change_volume");
        List<String> oz = Arrays.asList("4oz", "6oz", "8oz", "10oz", "12oz", "16oz", "20oz", "24oz", "32oz");
        // Each input is rejected and leaves the nine ounce presets unchanged: empty, blank, zero,
        // negative, non-numeric, a number too large for an int, and 8, which is already listed.
        for (String input : new String[] {"", " ", "0", "-5", "abc", "99999999999", "8"}) {
            assertEquals(oz, items(editor(input), 1));
        }
        assertEquals(Arrays.asList("4", "6", "8", "10", "12", "16", "20", "24", "32"), stored("2"));
        // Only the active unit's presets were stored; no rows exist for the first unit.
        assertEquals(0, stored("1").size());

        ListView list = editor("");
        // Child 2 is the 8oz row, and its bin removes that volume from both the list and Realm.
        list.getChildAt(2).findViewById(R.id.delete_item).performClick();
        assertEquals(Arrays.asList("4oz", "6oz", "10oz", "12oz", "16oz", "20oz", "24oz", "32oz"), items(list, 1));
        assertEquals(Arrays.asList("4", "6", "10", "12", "16", "20", "24", "32"), stored("2"));
    }

    @Test
    public void withoutSubscriptionTheRowSellsAndThePresetPageKeepsTheBuiltInList() {
        // A custom 400 is stored for the first unit before launch. Without a subscription the
        // preset page still shows the nine built-in volumes, so stored rows are not used.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        VolumeElement element = realm.createObject(VolumeElement.class);
        element.setUnit("1");
        element.setVolume(400);
        realm.commitTransaction();
        realm.close();
        start("1", null);
        tap("change_volume");
        assertEquals(SubscriptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The editor fragment is never added; the row only sends the user to
        // SubscriptionsActivity.
        assertNull(find(activity.getSupportFragmentManager(), ChangeDefaultVolumesFragment.class));
        assertEquals(ML, presetPage());
    }

    @Test
    public void choosingRussianRestartsOnSettingsInRussian() {
        start("1", null);
        tap("change_language");
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("English", "Русский"), items(languages, 0));
        // Choosing the second entry saves ru, finishes the activity and starts MainActivity again
        // with an intent that the next start reuses.
        languages.performItemClick(null, 1, 1);
        idle();
        assertEquals("ru", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(Constants.LANGUAGE_SETTINGS, ""));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Building from the restart intent reopens the Settings tab, with SettingsFragment in
        // fr_general.
        start("1", restart);
        assertEquals(R.id.action_settings,
                ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_general) instanceof SettingsFragment);
        ArrayList<View> found = new ArrayList<>();
        // found is not cleared between searches, so matches for all four titles accumulate, and
        // the check requires exactly two in total.
        for (String text : new String[] {"Напоминания", "Настройки", "Reminders", "Settings"}) {
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(2, found.size());
    }

    @Test
    public void shareRateBuyAndAbout() {
        start("1", null);
        String store = "https://play.google.com/store/apps/details?id=";
        String app = store + "com.valrotec.easywater";
        String[] shared = {"http://www.facebook.com/sharer.php?u=" + app,
                "https://www.twitter.com/intent/tweet?url=" + app + "&text=" + activity.getString(R.string.share_title)};
        // The share dialog is opened afresh for each of its two entries. Each entry starts a view
        // intent whose address embeds the app's store page.
        for (int i = 0; i < 2; i++) {
            tap("share");
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(Arrays.asList("Facebook", "Twitter"), Arrays.asList(dialog.getItems()));
            dialog.clickOnItem(i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(shared[i], intent.getDataString());
        }

        tap("rate_app");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Rate wraps its view intent in a chooser, and the store address carries an English
        // language parameter.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store + "com.valrotec.easywater&hl=en", view.getDataString());

        // Buy opens SubscriptionsActivity with billing as reset left it, without any owned
        // subscription.
        tap("buy_app");
        assertEquals(SubscriptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap("about");
        View about = activity.getSupportFragmentManager().findFragmentById(R.id.fr_general).getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_general) instanceof AboutFragment);
        assertEquals("Easy Water 1.0.30", ((TextView) about.findViewById(R.id.about_text_view)).getText().toString());
        assertEquals(activity.getString(R.string.use_resources),
                ((TextView) about.findViewById(R.id.use_resources_text_view)).getText().toString());
        // The credit line ends in a space and carries URL spans, and the first span's address is
        // checked.
        TextView icons8 = about.findViewById(R.id.icons8);
        assertEquals(activity.getString(R.string.icons8) + " ", icons8.getText().toString());
        assertEquals("https://icons8.com", ((Spanned) icons8.getText()).getSpans(0, icons8.length(), URLSpan.class)[0].getURL());
    }
}
