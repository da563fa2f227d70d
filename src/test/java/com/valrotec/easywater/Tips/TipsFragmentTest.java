/*
 * Robolectric tests of the tips pager opened from the Balance tab: ten cards, the raised front
 * card, sharing and the lock on the last five tips. openTips() starts MainActivity and taps the
 * tips button; card() pages to a card and reads its text, lock icon and button; shared() taps
 * share and unwraps the chooser. Sharing any card unlocks all cards, and the IS_SHARE preference
 * keeps them unlocked on later opens.
 */
package com.valrotec.easywater.Tips;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.Constants;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.R;
import com.valrotec.easywater.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsFragmentTest {

    /**
     * The share text is the tip followed by this link, or the link alone for a locked card.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.valrotec.easywater";
    private MainActivity activity;
    private TipsFragment tips;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).putString("unit", "1").putInt("volume", 2000).commit();
    }

    /** Starts the app on the Balance tab and taps the tips button. */
    private void openTips() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tipsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tips fragment is added under the empty tag, so it is found, and shown gone, through
        // that tag.
        tips = (TipsFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    /** Pages to the card; returns its text, image and button label. */
    private String card(int position) {
        ((ViewPager) tips.getView().findViewById(R.id.viewPager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        CardView card = tips.cardPagerAdapter.getCardViewAt(position);
        ImageView image = card.findViewById(R.id.cardImageView);
        // Builds "text|locked|label", where locked is true only when the image was made from the
        // lock drawable; this lets a single equals check all three.
        return ((TextView) card.findViewById(R.id.cardTextView)).getText() + "|"
                + (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.icons8_lock) + "|"
                + ((Button) card.findViewById(R.id.share_advice)).getText();
    }

    private String open(int tip) {
        // An unlocked card shows its tip, no lock and the share label.
        return activity.getString(tip) + "|false|" + activity.getString(R.string.share);
    }

    private Intent shared(int position) {
        tips.cardPagerAdapter.getCardViewAt(position).findViewById(R.id.share_advice).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps the ACTION_SEND intent; the inner intent
        // holds the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void tipsButtonShowsTenShadowedCardsThatShareTheirTipAndClose() {
        openTips();
        assertEquals(10, tips.cardPagerAdapter.getCount());
        CardView front = tips.cardPagerAdapter.getCardViewAt(0);
        CardView next = tips.cardPagerAdapter.getCardViewAt(1);
        float base = tips.cardPagerAdapter.getBaseElevation();
        // The card in front is scaled to 1.1 with eight times the base elevation, while its
        // neighbour keeps scale 1 and the base elevation.
        assertEquals(1.1f, front.getScaleX(), 0.001f);
        assertEquals(base * 8, front.getCardElevation(), 0.001f);
        assertEquals(1f, next.getScaleX(), 0.001f);
        assertEquals(base, next.getCardElevation(), 0.001f);
        // Cards 0 through 4 are open from the start.
        assertEquals(open(R.string.advice_water_control_temperature), card(4));
        assertEquals(open(R.string.advice_start_day), card(0));

        assertEquals(activity.getString(R.string.advice_start_day) + " " + APP_LINK, shared(0).getStringExtra(Intent.EXTRA_TEXT));
        tips.cardPagerAdapter.getCardViewAt(0).findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void lastFiveCardsStayLockedUntilShareUnlocksAllForGood() {
        openTips();
        // Cards 5 through 9 show the advice_more text and the lock icon until something is shared.
        String locked = activity.getString(R.string.advice_more) + "|true|" + activity.getString(R.string.share);
        assertEquals(locked, card(5));
        assertEquals(locked, card(9));
        assertEquals(APP_LINK, shared(9).getStringExtra(Intent.EXTRA_TEXT));
        // Unlocking happens after the share, so the looper is drained before reading the cards
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(open(R.string.advice_fruits), card(9));
        assertEquals(open(R.string.advice_water_joints_help), card(5));
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.IS_SHARE, false));

        // A fresh open reads IS_SHARE, so the cards stay unlocked.
        openTips();
        assertEquals(open(R.string.advice_water_joints_help), card(5));
    }
}
