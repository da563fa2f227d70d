/*
 * Applies a language code to the app's resources and returns a context built with the new locale.
 * The chosen code is kept in default shared preferences under LANGUAGE_SETTINGS. setLocale
 * reapplies the stored code. setNewLocale saves the new code and then applies it. Callers must use
 * the returned context, because the passed one keeps its old configuration.
 */
package com.valrotec.easywater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * This class added for changing language of application
 */

public class LocaleManager {

    public static Context setLocale(Context context) {
        String language = getLanguage(context);
        // An empty string means no language was ever saved, so the context is returned as it is
        // and the system locale stays in force.
        if (language.compareTo("") != 0) {
            return updateResources(context, language);
        }
        return context;
    }

    public static Context setNewLocale(Context context, String language) {
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    private static String getLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.LANGUAGE_SETTINGS, "");
    }

    @SuppressLint("ApplySharedPref")
    private static void persistLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the new language is stored before the call returns.
        prefs.edit().putString(Constants.LANGUAGE_SETTINGS, language).commit();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which affects number and date formatting
        // everywhere, not only resources.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale differs.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }
}
