/*
 * Drives the daily norm screen through its preference rows and checks the saved preferences and
 * the row summaries. startSetup opens the screen inside DailySetupActivity and caches the
 * activity, fragment and preferences that every helper reads, so it must run before pick, weigh,
 * slide or norm. The last test fills the same fields by reaching the screen from Settings instead.
 * Each helper idles the main looper after clicking, because dialogs and preference updates arrive
 * through posted work.
 */
package com.valrotec.easywater.Settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.h6ah4i.android.widget.numberpickercompat.NumberPicker;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyNormSetupFragmentTest {

    private AppCompatActivity activity;
    private DailyNormSetupFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startSetup() {
        activity = Robolectric.buildActivity(DailySetupActivity.class).setup().get();
        idle();
        fragment = (DailyNormSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Taps a list row and picks the entry at index in its dialog. */
    private void pick(String key, int index) {
        fragment.findPreference(key).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** Taps the weight row, turns the number picker to weight and presses OK; returns the shown value. */
    private int weigh(int weight) {
        fragment.findPreference("weight").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = StandIns.find(dialog.getWindow().getDecorView(), NumberPicker.class);
        // The value read before turning the picker is what the dialog opened on, so callers can
        // check that it reflects the stored weight, as the last test does with 75.
        int shown = picker.getValue();
        picker.setValue(weight);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shown;
    }

    /** Drags the volume seek bar to value. */
    private void slide(int value) {
        fragment.scrollToPreference("volume");
        idle();
        SeekBar bar = StandIns.find(fragment.getListView(), SeekBar.class);
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // SeekBar progress counts from zero, so the preference minimum is subtracted: with the
        // metric minimum of 100, a value of 1873 becomes progress 1773.
        bar.setProgress(value - ((MySeekBarPreference) fragment.findPreference("volume")).getMin());
        listener.onStopTrackingTouch(bar);
        idle();
    }

    private String norm() {
        return fragment.findPreference("text").getSummary().toString();
    }

    @Test
    public void setupSavesAndBalanceReadsTheNorm() {
        startSetup();
        pick("gender", 0);
        weigh(75);
        activity.findViewById(R.id.done_button).performClick();
        assertTrue(prefs.getBoolean(Constants.IS_SETUP, false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // MainActivity is built from the intent the setup screen started, and reset removed all
        // stored drinks, so the balance shows nothing consumed against the 2.4 l norm.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals("0l of 2.4l", ((TextView) main.findViewById(R.id.textview_progress)).getText().toString());
    }

    @Test
    public void metricNormByGenderAndTrainingAndSeekBarRounding() {
        startSetup();
        pick("gender", 0);
        weigh(75);
        // With gender entry 0 and 75 kg the saved norm is 2400. Entry 1 lowers it to 1800, and
        // tapping the training row raises that to 2100.
        assertEquals(2400, prefs.getInt("volume", 0));
        assertTrue(norm().contains("2.4l"));
        pick("gender", 1);
        assertEquals(1800, prefs.getInt("volume", 0));
        fragment.findPreference("training").performClick();
        assertEquals(2100, prefs.getInt("volume", 0));
        assertTrue(norm().contains("2.1l"));
        // The dragged 1873 is not kept: both the preference and the stored value end at 1850, a
        // multiple of 50.
        slide(1873);
        assertEquals(1850, prefs.getInt("volume", 0));
        assertEquals(1850, ((MySeekBarPreference) fragment.findPreference("volume")).getValue());
    }

    @Test
    public void unitSwitchConvertsWeightVolumeAndRanges() {
        startSetup();
        NumberPickerPreferenceCompat weight = (NumberPickerPreferenceCompat) fragment.findPreference("weight");
        MySeekBarPreference volume = (MySeekBarPreference) fragment.findPreference("volume");
        weigh(70);
        slide(2000);
        // Switching to the second unit entry, stored as "2", converts the values in place: 70
        // becomes 154 and 2000 becomes 67. The weight and volume limits change to the ranges 66 to
        // 439 and 3 to 169.
        pick("unit", 1);
        assertEquals("2", prefs.getString("unit", ""));
        assertEquals(154, prefs.getInt("weight", 0));
        assertEquals(67, prefs.getInt("volume", 0));
        assertEquals(66, weight.getMinValue());
        assertEquals(439, weight.getMaxValue());
        assertEquals(3, volume.getMin());
        assertEquals(169, volume.getMax());
        assertEquals(((ListPreference) fragment.findPreference("unit")).getEntries()[1],
                fragment.findPreference("unit").getSummary());

        pick("gender", 0);
        // Under the second unit the norm is recomputed in that unit: entry 0 at weight 150 gives
        // 73, shown with an oz suffix.
        weigh(150);
        assertEquals(73, prefs.getInt("volume", 0));
        assertTrue(norm().contains("73oz"));

        slide(64);
        assertEquals(64, prefs.getInt("volume", 0));
        // Switching back turns 64 into 1850, not the 2000 set earlier, so each switch converts the
        // current value rather than restoring an old one.
        pick("unit", 0);
        assertEquals(1850, prefs.getInt("volume", 0));
        assertEquals(68, prefs.getInt("weight", 0));
        assertEquals(30, weight.getMinValue());
        assertEquals(199, weight.getMaxValue());
        assertEquals(100, volume.getMin());
        assertEquals(5000, volume.getMax());
    }

    @Test
    public void settingsDailyNormOpensTheSameScreenAndWeightPickerSaves() {
        // Preferences are seeded before MainActivity is built, so it starts as an already set-up
        // user with a 2400 norm for 75 kg.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.IS_SETUP, true).putString("unit", "1").putString("gender", "1")
                .putInt("weight", 75).putInt("volume", 2400).apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.action_settings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general);
        settings.findPreference("daily_pref").performClick();
        idle();
        // The daily norm row replaces the settings screen in the same fr_general container, so the
        // fragment has to be looked up there again.
        fragment = (DailyNormSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_general);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(norm().contains("2.4l"));

        // The picker opens on the stored 75. Saving 80 updates the weight and its summary, and
        // recomputes the norm to 2550.
        assertEquals(75, weigh(80));
        assertEquals(80, prefs.getInt("weight", 0));
        assertEquals("80kg", fragment.findPreference("weight").getSummary().toString());
        assertEquals(2550, prefs.getInt("volume", 0));
    }
}
