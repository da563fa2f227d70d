/*
 * Walks the intro pager through its four pages and checks where Done leads. It leads to
 * DailySetupActivity before setup, to MainActivity once the setup flag is saved, and straight to
 * MainActivity without showing the intro when the flag is already set at launch. Both helpers
 * search the window's view tree by visible text, and button keeps only Button matches, so a title
 * with the same words is not taken for a control.
 */
package com.valrotec.easywater.OnBoarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.valrotec.easywater.Constants;
import com.valrotec.easywater.DailySetupActivity;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.R;
import com.valrotec.easywater.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingFlowTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    /**
     * Returns the first Button whose text matches, or null when none does; the null result is how
     * the last page's missing Next is detected.
     */
    private static Button button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void fourPagesThenDoneLeadsToSetupOrMain() {
        Activity intro = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // Runs the main looper's pending tasks so work posted during setup has finished before the
        // pages are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View root = intro.getWindow().getDecorView();
        int[] texts = {R.string.app_title, R.string.daily_norm_title, R.string.notifications_title,
                R.string.multiple_drink_types_title};
        for (int i = 0; i < texts.length; i++) {
            assertTrue(shows(root, intro.getString(texts[i])));
            // Next is pressed only after each of the first three pages, because the fourth page is
            // the last.
            if (i < texts.length - 1) {
                button(root, intro.getString(R.string.next)).performClick();
            }
        }
        assertNull(button(root, intro.getString(R.string.next)));
        button(root, intro.getString(R.string.done)).performClick();
        assertEquals(DailySetupActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Set up in the meantime: Done now leads to MainActivity.
        Activity second = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        View secondRoot = second.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            button(secondRoot, second.getString(R.string.next)).performClick();
        }
        // The flag is written after the activity was created, so a passing check shows the
        // destination is chosen when Done is pressed, not at launch.
        PreferenceManager.getDefaultSharedPreferences(second).edit().putBoolean(Constants.IS_SETUP, true).apply();
        button(secondRoot, second.getString(R.string.done)).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // A set-up user who opens the app skips the intro.
        Activity again = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // Creating the activity with the flag already set is enough: during setup it starts
        // MainActivity and finishes before any intro text is shown.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(shows(again.getWindow().getDecorView(), again.getString(R.string.app_title)));
    }
}
