/*
 * Builds the daily water norm settings screen from XML, where a "unit" list value of "1" means
 * metric and any other value means imperial. onCreatePreferences looks up the preferences, sets
 * weight and volume ranges for the current unit, fills in summaries, then attaches listeners. A
 * unit change converts the stored weight and volume to the other system. Gender, weight and
 * training changes share one ChangeRecorder, which recomputes the volume and posts to the app bus.
 * In metric the volume seek bar is kept at multiples of SEEK_BAR_INCREMENT_KG, and number picker
 * preferences get their own dialog.
 */
package com.valrotec.easywater.Settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.h6ah4i.android.preference.NumberPickerPreferenceDialogFragmentCompat;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.R;

public class DailyNormSetupFragment extends PreferenceFragmentCompat implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
{
    /**
     * Tag of the shown picker dialog; onDisplayPreferenceDialog looks it up to avoid opening a
     * second one.
     */
    private static final String DIALOG_FRAGMENT_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG";
    /**
     * Filled in onCreatePreferences; every listener and helper below reads these, so none may run
     * before it.
     */
    Preference textPreference;
    ListPreference unitPreference, genderPreference;
    NumberPickerPreferenceCompat weightPreference;
    SwitchPreferenceCompat trainingPreference;
    MySeekBarPreference volumeSeekBarPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.daily_setup_preferences);

        //Initializing all preferences
        textPreference = findPreference("text");
        genderPreference = (ListPreference) findPreference("gender");
        weightPreference = (NumberPickerPreferenceCompat) findPreference("weight");
        trainingPreference = (SwitchPreferenceCompat) findPreference("training");
        volumeSeekBarPreference = (MySeekBarPreference) findPreference("volume");
        unitPreference = (ListPreference) findPreference("unit");

        // Ranges are set before summaries are filled, and listeners are attached last, after the
        // initial summaries.
        preferenceSetup();
        summarySetup();
        onChangeSetup();

        unitPreferenceSetup();

        //Set initial Unit title
        String prefValue = unitPreference.getValue();
        // List values are 1-based numeric strings: "1" maps to entries_unit[0] and "2" to
        // entries_unit[1]; a non-numeric value makes parseInt throw.
        unitPreference.setSummary(getResources().getStringArray(R.array.entries_unit)[Integer.parseInt(prefValue) - 1]);
    }

    private void unitPreferenceSetup()
    {
        unitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // The listener runs before the new key is stored, so unitPreference.getValue()
                // still holds the old key; picking the same key returns early so values are not
                // converted twice.
                String unitKey = (String) newValue;

                //If we are trying to set the same value - do nothing
                if(unitKey.compareTo(unitPreference.getValue()) == 0)
                    return true;

                //Changes min and max values of weight and volume preferences
                preferenceSetupUpdate(unitKey);

                //imperial -> metric
                if(unitKey.compareTo("1") == 0)
                {
                    // Ranges were switched just above, so the converted values are set against the
                    // new unit's bounds; the int cast truncates the weight.
                    int weight = (int) ((weightPreference.getValue() * Constants.LB_TO_KILO));
                    weightPreference.setValue(weight);

                    // Converts ounces to millilitres at 29.5735 ml per fluid ounce, then rounds
                    // down to the seek bar step: with a step of 50, 68 oz gives 2010 ml and then
                    // 2000.
                    int volume = (int) ((volumeSeekBarPreference.getValue() * 29.5735));
                    volume -= volume % Constants.SEEK_BAR_INCREMENT_KG;
                    volumeSeekBarPreference.setValue(volume);
                }
                //metric -> imperial
                else
                {
                    int weight = (int) ((weightPreference.getValue() * Constants.KILO_TO_LB));
                    weightPreference.setValue(weight);

                    // No snapping in imperial; the cast only truncates, keeping whole ounces.
                    int volume = (int) ((volumeSeekBarPreference.getValue() * Constants.MILLILITER_TO_OZ));
                    volumeSeekBarPreference.setValue(volume);
                }

                //Updates summary
                summarySetupUpdate(unitKey);

                //Updates Unit title
                unitPreference.setSummary(getResources().getStringArray(R.array.entries_unit)[Integer.parseInt(unitKey) - 1]);

                // Returning true lets the new unit key be stored.
                return true;
            }
        });
    }

    /**
     * Same as summarySetup, but takes the unit as an argument, because during the change listener
     * the stored unit is still the old one.
     */
    private void summarySetupUpdate(String unit)
    {
        //Gender
        if(genderPreference.getValue() != null)
        {
            String gender = genderPreference.getValue();
            genderPreference.setSummary(getResources().getStringArray(R.array.entries_gender)[Integer.parseInt(gender) - 1]);
        }

        //Weight in given units
        if(weightPreference.getValue() != 0)
        {
            // A weight of 0 counts as not set, so its summary is left alone.
            int weight = weightPreference.getValue();

            if(unit.compareTo("1") == 0)
                weightPreference.setSummary(weight + getString(R.string.kg));
            else
                weightPreference.setSummary(weight + getString(R.string.lb));
        }

        //Updating text
        if((genderPreference.getValue() != null) && (weightPreference.getValue() != 0))
        {
            if(unit.compareTo("1") == 0)
            {
                // Metric volume is stored in millilitres and shown divided by Constants.LITER as a
                // float.
                float vol = (float) volumeSeekBarPreference.getValue() / Constants.LITER;
                String normText = getResources().getString(R.string.norm_text_first) + vol;

                normText += getResources().getString(R.string.l);
                normText += getResources().getString(R.string.norm_text_second);
                textPreference.setSummary(normText);
            }
            else
            {
                // Imperial volume is shown as the raw stored ounce count.
                String normText = getResources().getString(R.string.norm_text_first) + volumeSeekBarPreference.getValue();

                normText += getResources().getString(R.string.oz);
                normText += getResources().getString(R.string.norm_text_second);
                textPreference.setSummary(normText);
            }
        }
    }

    /**
     * The unit is passed in rather than read, for the same reason as in summarySetupUpdate; the
     * ranges match those in preferenceSetup.
     */
    private void preferenceSetupUpdate(String unit)
    {
        if(unit.compareTo("1") == 0)
        {
            weightPreference.setMinValue(Constants.WEIGHT_MIN_KG);
            weightPreference.setMaxValue(Constants.WEIGHT_MAX_KG);

            volumeSeekBarPreference.setMin(Constants.VOLUME_MIN_KG);
            volumeSeekBarPreference.setMax(Constants.VOLUME_MAX_KG);
        }
        else
        {
            weightPreference.setMinValue(Constants.WEIGHT_MIN_LB);
            weightPreference.setMaxValue(Constants.WEIGHT_MAX_LB);

            volumeSeekBarPreference.setMin(Constants.VOLUME_MIN_OZ);
            volumeSeekBarPreference.setMax(Constants.VOLUME_MAX_OZ);
        }
    }

    /**
     * Reads the stored unit, so it suits only the initial setup.
     */
    private void preferenceSetup()
    {
        String unit = unitPreference.getValue();

        if(unit.compareTo("1") == 0)
        {
            weightPreference.setMinValue(Constants.WEIGHT_MIN_KG);
            weightPreference.setMaxValue(Constants.WEIGHT_MAX_KG);

            volumeSeekBarPreference.setMin(Constants.VOLUME_MIN_KG);
            volumeSeekBarPreference.setMax(Constants.VOLUME_MAX_KG);
        }
        else
        {
            weightPreference.setMinValue(Constants.WEIGHT_MIN_LB);
            weightPreference.setMaxValue(Constants.WEIGHT_MAX_LB);

            volumeSeekBarPreference.setMin(Constants.VOLUME_MIN_OZ);
            volumeSeekBarPreference.setMax(Constants.VOLUME_MAX_OZ);
        }
    }

    private void summarySetup()
    {
        // The unit comes from the stored value here; this runs once at creation.
        String unit = unitPreference.getValue();

        //Gender
        if(genderPreference.getValue() != null)
        {
            String gender = genderPreference.getValue();
            genderPreference.setSummary(getResources().getStringArray(R.array.entries_gender)[Integer.parseInt(gender) - 1]);
        }

        //Weight in given units
        if(weightPreference.getValue() != 0)
        {
            int weight = weightPreference.getValue();

            if(unit.compareTo("1") == 0)
                weightPreference.setSummary(weight + getString(R.string.kg));
            else
                weightPreference.setSummary(weight + getString(R.string.lb));
        }

        //Updating text (only if we have changed values)
        if((genderPreference.getValue() != null) && (weightPreference.getValue() != 0))
        {
            if(unit.compareTo("1") == 0)
            {
                float vol = (float) volumeSeekBarPreference.getValue() / Constants.LITER;
                String normText = getResources().getString(R.string.norm_text_first) + vol;

                normText += getResources().getString(R.string.l);
                normText += getResources().getString(R.string.norm_text_second);
                textPreference.setSummary(normText);
            }
            else
            {
                String normText = getResources().getString(R.string.norm_text_first) + volumeSeekBarPreference.getValue();

                normText += getResources().getString(R.string.oz);
                normText += getResources().getString(R.string.norm_text_second);
                textPreference.setSummary(normText);
            }
        }
    }

    private void onChangeSetup()
    {
        //For all preferences, which changes require updates
        ChangeRecorder changeRecorder = new ChangeRecorder();
        // One shared instance; ChangeRecorder tells the three sources apart by preference key.
        genderPreference.setOnPreferenceChangeListener(changeRecorder);
        weightPreference.setOnPreferenceChangeListener(changeRecorder);
        trainingPreference.setOnPreferenceChangeListener(changeRecorder);

        //In metric units volume must be divisible by 50 ml
        volumeSeekBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                //Casting seek bar preference
                MySeekBarPreference volPref = (MySeekBarPreference) preference;

                // In imperial the raw value is accepted as it is.
                if(unitPreference.getValue().compareTo("1") != 0)
                    return true;

                // Seek bar values arrive as a boxed Integer.
                int value = (int) newValue;

                //Round down to a multiple of 50
                int correctedValue = value - value % Constants.SEEK_BAR_INCREMENT_KG;

                //Apply corrected value and refresh the view manually
                volPref.setValue(correctedValue);
                volPref.notifyChange();

                // The corrected value is written straight to default shared preferences under
                // "volume", because returning false below stops the framework from storing the raw
                // value; with a step of 50, 1990 is saved as 1950.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("volume", correctedValue).apply();

                return false;
            }
        });
    }

    //Displays NumberPickerPreference dialog
    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        DialogFragment dialogFragment = null;
        // Returns early when a dialog with this tag is already showing, so quick repeated taps
        // don't stack dialogs.
        if(getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null)
            return;

        // Only number picker preferences get the library dialog, built from the preference key;
        // all others fall through to the superclass.
        if(preference instanceof NumberPickerPreferenceCompat)
            dialogFragment = NumberPickerPreferenceDialogFragmentCompat.newInstance(preference.getKey());

        if(dialogFragment != null)
        {
            // The target fragment lets the dialog find its preference through this fragment.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
        else
            super.onDisplayPreferenceDialog(preference);
    }

    //Shows the nested preference screen in the given fragment
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen)
    {
        // A nested screen replaces the current one inside the same fragment; returning true marks
        // the event handled.
        preferenceFragmentCompat.setPreferenceScreen(preferenceScreen);
        return true;
    }

    @Override
    public Fragment getCallbackFragment()
    {
        // Returning this makes the framework deliver callbacks such as onPreferenceStartScreen to
        // this fragment.
        return this;
    }

    /**
     * Recomputes the daily volume whenever gender, weight or training changes. While gender is
     * unset and weight is 0, it only updates the changed preference's summary. Otherwise it uses
     * the new value for the changed key and stored values for the rest. When both weight and
     * gender are known, it sets the volume and the summaries.
     */
    class ChangeRecorder implements Preference.OnPreferenceChangeListener
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            //Very first load
            if((genderPreference.getValue() == null) && (weightPreference.getValue() == 0))
            {
                String key = preference.getKey();
                String unitKey = unitPreference.getValue();

                if(key.compareTo("weight") == 0)
                {
                    int weight = (int) newValue;

                    if(unitKey.compareTo("1") == 0)
                        weightPreference.setSummary(weight + getString(R.string.kg));
                    else
                        weightPreference.setSummary(weight + getString(R.string.lb));
                }

                if(key.compareTo("gender") == 0)
                {
                    String gender = (String) newValue;
                    genderPreference.setSummary(getResources().getStringArray(R.array.entries_gender)[Integer.parseInt(gender) - 1]);
                }
            }
            //We have loaded some preferences from saved values
            else
            {
                String key = preference.getKey();
                // The change listener runs before the new value is stored, so newValue is used for
                // the changed key and the stored value for the others.
                int weight = (key.compareTo("weight") != 0) ? weightPreference.getValue() : (int) newValue;
                String gender = (key.compareTo("gender") != 0) ? genderPreference.getValue() : (String) newValue;
                boolean activity = (key.compareTo("training") != 0) ? trainingPreference.isChecked() : (boolean) newValue;
                String unitKey = unitPreference.getValue();

                //Exit if we have only loaded weight, not gender
                //If user has deleted weight value, exit too
                if((weight == 0) || (gender == null))
                    return true;

                // Volume in ml is weight in kg (pounds converted and truncated) times 32 for
                // gender "1" or 24 otherwise, then times 1.1875 with training, truncated by the
                // compound assignment. Example: 70 kg, gender "1" and training give 70 × 32 =
                // 2240, then 2660.
                int volumeToDrink = 0;

                if(unitKey.compareTo("1") == 0)
                    volumeToDrink = weight;
                else
                    volumeToDrink = (int) (weight * Constants.LB_TO_KILO);

                if(gender.compareTo("1") == 0)
                    volumeToDrink *= 32;
                else
                    volumeToDrink *= 24;

                //+18.75%
                if(activity)
                    volumeToDrink *= 1.1875;

                //metric
                if(unitKey.compareTo("1") == 0)
                {
                    // Metric norm is rounded down to a multiple of 50: 2137 gives 2100 ml, shown
                    // as 2.1.
                    int correctedValue = volumeToDrink - volumeToDrink % Constants.SEEK_BAR_INCREMENT_KG;

                    weightPreference.setSummary(weight + getString(R.string.kg));
                    genderPreference.setSummary(getResources().getStringArray(R.array.entries_gender)[Integer.parseInt(gender) - 1]);
                    volumeSeekBarPreference.setValue(correctedValue);

                    // Reads back from the seek bar, so the text shows the value as the seek bar
                    // holds it.
                    float vol = (float) volumeSeekBarPreference.getValue() / Constants.LITER;
                    String normText = getResources().getString(R.string.norm_text_first) + vol;

                    normText += getResources().getString(R.string.l);
                    normText += getResources().getString(R.string.norm_text_second);
                    textPreference.setSummary(normText);
                }
                //imperial
                else
                {
                    weightPreference.setSummary(weight + getString(R.string.lb));
                    genderPreference.setSummary(getResources().getStringArray(R.array.entries_gender)[Integer.parseInt(gender) - 1]);
                    // The imperial norm is the ml result converted to ounces and truncated,
                    // without snapping.
                    volumeSeekBarPreference.setValue((int)(volumeToDrink * Constants.MILLILITER_TO_OZ));

                    String normText = getResources().getString(R.string.norm_text_first) + volumeSeekBarPreference.getValue();

                    normText += getResources().getString(R.string.oz);
                    normText += getResources().getString(R.string.norm_text_second);
                    textPreference.setSummary(normText);
                }

                //Posting updates to DailyNorm
                App.getBus().post(new DailyNormSetupFragment());
            }

            // Every path returns true so the picked value is stored; only the recompute branch
            // posts to the bus.
            return true;
        }
    }
}
