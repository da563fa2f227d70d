/*
 * Holds the shared preference keys, the unit-conversion factors, the range limits for weight and
 * volume input, and the drink count. Three helpers pick each ad unit id from string resources. A
 * debuggable build gets the test id and any other build gets the live id, so switching build type
 * switches ad units with no code change.
 */
package com.valrotec.easywater;

import android.content.Context;
import android.content.pm.ApplicationInfo;

// Class contains all constant variables

public class Constants {

    public static final String LANGUAGE_SETTINGS = "change_language";
    public static final String APP_VERSION_FIREBASE = "app_version";
    public static final String METRIC_VALUE = "1";
    public static final String AMERICAN_VALUE = "2";
    public static final String IS_SETUP = "is_setup";
    public static final String IS_SUBSCRIPTION = "is_subscription";
    public static final String URL_TO_SHARE = "https://play.google.com/store/apps/details?id=com.valrotec.easywater";
    public static final String IS_SHARE = "is_share";
    /**
     * Multiplies milliliters into ounces, for example 500 × 0.033814 ≈ 16.91 oz. The reverse
     * factor is rounded, so 16.907 × 29.574 ≈ 500.01, and a round trip can drift by a fraction.
     */
    public static final double MILLILITER_TO_OZ = 0.033814;
    public static final double OZ_TO_MILLILITER = 29.574;
    public static final double KILO_TO_LB = 2.2046;
    public static final double LB_TO_KILO = 0.4536;
    public static final int VOLUME_MIN_OZ = 3;
    public static final int VOLUME_MAX_OZ = 169;
    public static final int WEIGHT_MIN_KG = 30;
    public static final int WEIGHT_MAX_KG = 199;
    public static final int LITER = 1000;
    /**
     * With a step of 50 between 100 and 5000, a slider covers (5000 − 100) / 50 = 98 steps.
     */
    public static final int VOLUME_MAX_KG = 5000;
    public static final int VOLUME_MIN_KG = 100;
    public static final int SEEK_BAR_INCREMENT_KG = 50;
    /**
     * These match the kilogram bounds converted with KILO_TO_LB: 30 × 2.2046 ≈ 66.1 → 66 and 199 ×
     * 2.2046 ≈ 438.7 → 439.
     */
    public static final int WEIGHT_MIN_LB = 66;
    public static final int WEIGHT_MAX_LB = 439;
    public static final int NUMBER_OF_AVAILABLE_DRINKS = 3;

    public static String getAppAdMobId(Context context) {
        // The ternary is repeated in each getter, so every ad id follows the same debuggable
        // check.
        return isDebugMode(context) ? context.getString(R.string.test_ad_mob_unit_id) :
                context.getString(R.string.ad_mob_unit_id);
    }

    public static String getBannerAdMobId(Context context) {
        return isDebugMode(context) ? context.getString(R.string.test_banner_ad_unit_id) :
                context.getString(R.string.banner_ad_unit_id);
    }

    public static String getInterstitialId(Context context) {
        return isDebugMode(context) ? context.getString(R.string.test_interstitial_ad_unit_id) :
                context.getString(R.string.interstitial_ad_unit_id);
    }

    private static boolean isDebugMode(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags, so the result follows how
        // the running package was built, not a compile-time constant.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
