/*
 * Builds the settings screen from R.xml.app_preferences and attaches a listener to each entry by
 * key, turning taps into navigation. Some entries swap a fragment into R.id.fr_general on the back
 * stack, others start SubscriptionsActivity, open a browser share link or call UpdateHelper. The
 * change_volume entry checks the "is_subscription" flag in the default shared preferences to
 * choose between its dialog and the subscriptions screen. A language change saves the new locale
 * and restarts MainActivity. The class also shows the dialog for number-picker preferences itself,
 * and opens nested preference screens in place.
 */
package com.valrotec.easywater.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.h6ah4i.android.preference.NumberPickerPreferenceDialogFragmentCompat;
import com.valrotec.easywater.About.AboutFragment;
import com.valrotec.easywater.ChangeDefaultVolumes.ChangeDefaultVolumesFragment;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.LocaleManager;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.Notification.NotificationFragment;
import com.valrotec.easywater.R;
import com.valrotec.easywater.SubscriptionsActivity;
import com.valrotec.easywater.Update.UpdateHelper;

public class SettingsFragment extends PreferenceFragmentCompat implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Tag under which preference dialogs are shown; onDisplayPreferenceDialog looks it up to
     * detect a dialog that is already open.
     */
    private static final String DIALOG_FRAGMENT_TAG =
            "android.support.v7.preference.PreferenceFragment.DIALOG";


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before the lookups below, because each findPreference key has to exist in this
        // XML; a missing key gives null and the listener setter throws.
        addPreferencesFromResource(R.xml.app_preferences);

        findPreference("notification").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // replace plus addToBackStack lets the back button bring the settings list back;
                // the same pattern serves the daily norm and about entries.
                getActivity().getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.fr_general, new NotificationFragment(), "TAG").
                        addToBackStack(null).
                        commit();
                // Returning true marks the click as handled, so the preference does no default
                // action of its own.
                return true;
            }
        });

        findPreference("daily_pref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.fr_general, new DailyNormSetupFragment(), "TAG").
                        addToBackStack(null).
                        commit();
                return true;
            }
        });

        findPreference("change_volume").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Without the flag, or when it is false, the user goes to the subscription screen
                // instead of the volume dialog.
                boolean isSubscribed = prefs.getBoolean("is_subscription", false);
                if (isSubscribed) {
                    new ChangeDefaultVolumesFragment().show(getActivity().getSupportFragmentManager(), "");
                } else {
                    Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        ListPreference languagePreference = (ListPreference) findPreference("change_language");
        languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference stores its entry values as strings, so the cast holds for values
                // from its list.
                String language = (String) newValue;
                // The locale is saved first and MainActivity is started with a "change_language"
                // extra. finish() then closes this activity, so the old-language screen is not
                // left under the restarted one.
                LocaleManager.setNewLocale(getActivity(), language);

                Intent restartIntent = new Intent(getActivity(), MainActivity.class);
                restartIntent.putExtra("change_language", "");
                startActivity(restartIntent);
                getActivity().finish();
                return true;
            }
        });


        findPreference("buy_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference("share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Item index 0 opens the Facebook share page and 1 opens Twitter; any other index
                // does nothing.
                builder.setItems(R.array.share_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = getFacebookIntent(Constants.URL_TO_SHARE);
                            startActivity(intent);
                        } else if (which == 1) {
                            Intent intent = getTwitterIntent(Constants.URL_TO_SHARE);
                            startActivity(intent);
                        }
                    }
                });
                builder.show();
                return true;
            }
        });

        findPreference("rate_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UpdateHelper.openUpdateLink(getActivity());
                return true;
            }
        });

        findPreference("about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.fr_general, new AboutFragment()).
                        addToBackStack(null).
                        commit();
                return true;
            }
        });
    }

    /**
     * Builds a VIEW intent for the sharer page with the given url appended as the "u" query value,
     * which the system hands to a browser or matching app.
     */
    @NonNull
    private Intent getFacebookIntent(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setData(Uri.parse("http://www.facebook.com/sharer.php?u=" + url));
        return shareIntent;
    }

    @NonNull
    private Intent getTwitterIntent(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        // Both the link and the localized share_title text go into the tweet intent query.
        shareIntent.setData(Uri.parse("https://www.twitter.com/intent/tweet?url=" + url + "&text=" + getString(R.string.share_title)));
        return shareIntent;
    }


    /**
     * Decides which dialog a preference gets: number-picker preferences get the library dialog,
     * and all other preferences fall back to the default handling.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Try if the preference is one of our custom Preferences
        DialogFragment dialogFragment = null;

        // Leaving early while a tagged dialog exists keeps a quick double tap from stacking two
        // dialogs.
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }


        if (preference instanceof NumberPickerPreferenceCompat) {
            // Create a new instance of NumberPickerPreferenceDialogFragmentCompat with the key of the related
            // Preference
            dialogFragment =
                    NumberPickerPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        // If it was one of our custom Preferences, show its dialog
        if (dialogFragment != null) {
            // The number-picker dialog finds its preference by key through the target fragment, so
            // the target must be set before show().
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        } else {
            // Could not be handled here. Try with the super method
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * A nested screen replaces the caller's root screen in the same fragment rather than opening a
     * new one; returning true tells the framework it was handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        caller.setPreferenceScreen(pref);
        return true;
    }

    /**
     * Returning this makes the preference framework send the start-screen callback to this
     * fragment's onPreferenceStartScreen.
     */
    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
