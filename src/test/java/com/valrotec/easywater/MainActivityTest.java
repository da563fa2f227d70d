/*
 * Robolectric tests that drive MainActivity through its bottom tabs, the add-drink sheets, Back
 * and pause and resume, with owned subscriptions and the published version set through the test
 * hooks. Each test opens the activity with start, which resets state, registers the owned SKUs,
 * sets the activity up and drains the main looper, so posted work has run before any assertion.
 * Together they check: the banner and bottom margin against subscription status and screen, which
 * SKUs subscribe, the interstitial after a logged drink, the update dialog's version rule and the
 * double-press exit.
 */
package com.valrotec.easywater;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.StoreForTests;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.RemoteConfigForTests;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.Stats.ExtendedDay.ExtendedDayFragment;
import com.valrotec.easywater.Stats.StatsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Sets the first-run flag that DailySetupActivity writes, so the tests start from a
        // finished setup.
        StandIns.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).commit();
    }

    private static void idle() {
        // The paused main looper runs posted tasks only when idled, so every helper calls this
        // after acting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start(String... owned) throws Exception {
        // The reset also runs here, so a test that calls start twice begins its second activity
        // owning only the new SKUs.
        StandIns.reset();
        for (String sku : owned) {
            StoreForTests.ownSubscription(sku);
        }
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static Dialog tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns the latest dialog, which is an earlier one if this click opened none.
        return ShadowDialog.getLatestDialog();
    }

    /** The saved status, the banner's visibility and the content's bottom margin in px. */
    private static String bottom(MainActivity activity) {
        // An unset status reads as true. At xhdpi 1dp is 2px, so the 100px gap between 210 and 110
        // is 50dp.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.IS_SUBSCRIPTION, true)
                + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE ? " banner " : " none ")
                + ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.fr_general).getLayoutParams()).bottomMargin;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerFollowsSubscriptionTabsAndInfoScreen() throws Exception {
        MainActivity activity = start();
        // Unsubscribed: statistics and balance show the banner at 210. Settings hides it and drops
        // to 110, and the info screen hides both the banner and the navigation, with margin 0.
        assertEquals("false banner 210", bottom(activity));
        tap(activity, R.id.action_settings);
        assertEquals("false none 110", bottom(activity));
        tap(activity, R.id.action_statistics);
        assertEquals("false banner 210", bottom(activity));
        tap(activity, R.id.action_balance);

        // The add button's sheet holds the info image that opens the info screen.
        tap(activity, R.id.addFab).findViewById(R.id.info_image_view).performClick();
        idle();
        assertEquals("false none 0", bottom(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals("false banner 210", bottom(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        // After the round trip, the ad container holds a single child, so the banner was not added
        // a second time.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anySkuOfTheListInAnyCaseSubscribes() throws Exception {
        // Owning SUB_12 next to an unrelated SKU is enough; the upper case does not matter.
        MainActivity activity = start("other", "SUB_12");
        assertEquals("true none 110", bottom(activity));
        tap(activity, R.id.action_settings);
        tap(activity, R.id.action_statistics);
        assertEquals("true none 110", bottom(activity));
        tap(activity, R.id.action_balance);
        tap(activity, R.id.addFab).findViewById(R.id.info_image_view).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals("true none 110", bottom(activity));
        // A fresh start resets the store, so owning only sub_13 and premium leaves the user
        // unsubscribed.
        assertEquals("false banner 210", bottom(start("sub_13", "premium")));
    }

    /** Logs the first drink's first volume through the drink and volume sheets. */
    private static InterstitialAd logDrink(MainActivity activity) throws Exception {
        // The interstitial is private, so reflection reads it to check its loaded state.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(activity);
        // Precondition: the ad must be ready before the drink, or not showing it would prove
        // nothing.
        assertTrue(ad.isLoaded());
        ((RecyclerView) tap(activity, R.id.addFab).findViewById(R.id.drink_recycler_view)).getChildAt(0).performClick();
        idle();
        ListView volumes = ShadowDialog.getLatestDialog().findViewById(R.id.volume_list);
        // Picking the first volume logs the drink.
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        return ad;
    }

    @Test
    public void interstitialIsShownToNonSubscribersOnly() throws Exception {
        InterstitialAd ad = logDrink(start());
        // Exactly one record is stored for the one drink.
        assertEquals(1, Realm.getDefaultInstance().where(WaterStatsElement.class).findAll().size());
        // Shown: the ad is used up, then reloaded once it reports closed.
        assertFalse(ad.isLoaded());
        idle();
        assertTrue(ad.isLoaded());
        // A subscriber's ad stays loaded after the drink, so it was never shown.
        assertTrue(logDrink(start("sub_01")).isLoaded());
    }

    /** Publishes a version, leaves the app and comes back; returns the update dialog, if any. */
    private AlertDialog resumeWith(String version) {
        // Clearing the dialogs first makes a null result mean that this resume opened no dialog.
        ShadowDialog.reset();
        RemoteConfigForTests.publish(Constants.APP_VERSION_FIREBASE, version);
        // Pause then resume runs the activity's resume path again with the newly published
        // version.
        controller.pause().resume();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newerVersionAsksToUpdateOrClose() throws Exception {
        MainActivity activity = start();
        AlertDialog dialog = resumeWith("1.0.31");
        assertEquals("New version - 1.0.31", message(dialog));
        // Back leaves the dialog showing, so the user must pick an answer.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The positive button starts a chooser wrapping a view intent for the store page, and the
        // activity stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valrotec.easywater&hl=en",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertFalse(activity.isFinishing());

        // The negative button finishes the activity.
        resumeWith("1.0.31").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyALargerVersionAtTheFirstDifferingPartIsNewer() throws Exception {
        // Versions are compared part by part as numbers. 1.0.100 is newer because 100 > 30 at the
        // first differing part, while 1.0.4 is not because 4 < 30. 0.31.0 loses at the first part
        // despite its larger second part.
        start();
        // A version with fewer parts, a part that is not a number, or an empty string shows no
        // dialog.
        for (String notNewer : new String[]{"1.0.30", "1.0.29", "0.9.99", "1.0.4", "0.31.0", "1.0", "1.0.x", "abc", ""}) {
            assertNull(notNewer, resumeWith(notNewer));
        }
        for (String newer : new String[]{"1.0.100", "1.1.0", "2.0"}) {
            assertEquals("New version - " + newer, message(resumeWith(newer)));
        }
    }

    @Test
    public void backLeavesOnSecondPressAndPopsPushedScreens() throws Exception {
        MainActivity activity = start();
        // On each tab, the first Back press only toasts. Waiting onBackPressedDelay lets the
        // double-press window expire, so the next tab's first press toasts again.
        for (int tab : new int[]{R.id.action_statistics, R.id.action_settings, R.id.action_balance}) {
            tap(activity, tab);
            ShadowToast.reset();
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.onBackPressedDelay));
        }

        tap(activity, R.id.action_statistics);
        ListView days = activity.findViewById(R.id.days_list_view);
        // Opening a day pushes ExtendedDayFragment, and Back pops it back to StatsFragment without
        // a toast.
        days.performItemClick(days.getChildAt(0), 0, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_general) instanceof ExtendedDayFragment);
        ShadowToast.reset();
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_general) instanceof StatsFragment);
        assertNull(ShadowToast.getLatestToast());

        // Two presses within the window finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
