/*
 * Robolectric tests of the subscriptions screen: the feature list, which offer the buy button
 * uses, and the purchase path. Offers are registered with StoreForTests before the activity is
 * built. openFromSettings() reaches the screen through the settings preference and only creates
 * it, so a test can check it before the products arrive. buyText() then runs the rest of the
 * lifecycle and the looper and reads the button label.
 */
package com.valrotec.easywater;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.StoreForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // IS_SETUP lets MainActivity open straight onto its tabs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).commit();
    }

    /** Settings tab, Premium version: the screen the app opens from there, created only. */
    private static ActivityController<SubscriptionsActivity> openFromSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Preference buy = ((PreferenceFragmentCompat) main.getSupportFragmentManager()
                .findFragmentById(R.id.fr_general)).findPreference("buy_app");
        // The preference's listener is called directly, and the intent it starts is reused so the
        // screen gets the same extras the app passes.
        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SubscriptionsActivity.class, intent).create();
    }

    private static String buyText(ActivityController<SubscriptionsActivity> controller) {
        // The later lifecycle steps and the idle let the offers load and relabel the button as
        // "Buy", a CRLF and then the chosen price.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Button) controller.get().findViewById(R.id.buy_button)).getText().toString();
    }

    @Test
    public void listsFeaturesAndBuysTheLargestOffer() {
        StoreForTests.offer("sub_01", "$1", "Premium 1");
        StoreForTests.offer("sub_12", "$12", "Premium 12");
        ActivityController<SubscriptionsActivity> controller = openFromSettings();
        SubscriptionsActivity activity = controller.get();
        Button buy = activity.findViewById(R.id.buy_button);
        // Before the products arrive the button reads Buy and a tap does nothing.
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Of sub_01 and sub_12, the offer whose title ends in the larger number wins, giving $12.
        assertEquals("Buy\r\n$12", buyText(controller));

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Header, five features, footer.
        assertEquals(7, list.getChildCount());
        assertEquals(activity.getString(R.string.app_name), ((TextView) list.getChildAt(0)).getText().toString());
        int[] titles = {R.string.no_ads, R.string.forgot_record, R.string.multiple_drink,
                R.string.detailed_stats, R.string.your_volumes};
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.getChildAt(i + 1).findViewById(R.id.subscription_title);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }

        // The purchase flow answers on the main looper; the stand-in store ends it unpaid.
        shadowOf(Looper.getMainLooper()).idle();
        buy.performClick();
        // The tap only posts the purchase flow, so work is still queued right after it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        // The flow ends without a purchase, so the subscription flag stays unset and no alert
        // appears.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.IS_SUBSCRIPTION, false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unsupportedSubscriptionsShowAnAlert() {
        StoreForTests.offer("sub_01", "$1", "Premium 1");
        // With subscriptions unsupported, a tap after the offers load shows an alert rather than
        // starting a purchase.
        StoreForTests.setSubscriptionsSupported(false);
        ActivityController<SubscriptionsActivity> controller = openFromSettings();
        buyText(controller);
        controller.get().findViewById(R.id.buy_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Subscriptions are not supported on this device.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void buttonTakesThePriceOfTheLargestTrailingNumber() {
        // Numbers, not text: 12 beats 9; "v20 plan" has no trailing number.
        StoreForTests.offer("sub_09", "$9", "Premium 9");
        StoreForTests.offer("sub_12", "$12", "Premium 12");
        StoreForTests.offer("sub_05", "$20", "v20 plan");
        // sub_05 costs more, but its title "v20 plan" has no trailing number, so "Premium 12" wins
        // with $12.
        assertEquals("Buy\r\n$12", buyText(Robolectric.buildActivity(SubscriptionsActivity.class).create()));

        // Without a trailing number above 0 the first offer is taken.
        StoreForTests.reset();
        StoreForTests.offer("sub_02", "$2", "Monthly");
        StoreForTests.offer("sub_03", "$3", "Premium 0");
        // "Premium 0" ends in 0, which does not count, so the first offer, Monthly at $2, is used.
        assertEquals("Buy\r\n$2", buyText(Robolectric.buildActivity(SubscriptionsActivity.class).create()));
    }
}
