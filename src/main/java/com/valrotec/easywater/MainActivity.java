/*
 * Hosts the three bottom-navigation screens in the fr_general container. It also runs a banner and
 * an interstitial ad, checks the subscription status through billing, shows an update dialog and
 * asks for a second back press before exiting. Billing setup triggers a purchase query. The result
 * goes to onBillingManagerSetupFinished, which saves the status and shows or hides the banner.
 * isSubscription and isShowAds are shared by all the show and hide helpers.
 * changeLayoutMarginBottom resizes the content frame so the banner and the navigation bar do not
 * cover it. Bus events arrive only between onResume and onPause, because the activity registers
 * and unregisters there.
 */
package com.valrotec.easywater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valrotec.easywater.Billing.BillingConstants;
import com.valrotec.easywater.Billing.BillingManager;
import com.valrotec.easywater.Billing.BillingUpdatesListener;
import com.valrotec.easywater.Events.HideAdsEvent;
import com.valrotec.easywater.Events.InterstitialAdEvent;
import com.valrotec.easywater.Events.ShowAdsEvent;
import com.valrotec.easywater.Settings.SettingsFragment;
import com.valrotec.easywater.Stats.ExtendedDay.ExtendedDayFragment;
import com.valrotec.easywater.Stats.StatsFragment;
import com.valrotec.easywater.Update.UpdateHelper;
import com.valrotec.easywater.Update.UpdateInfo;
import com.valrotec.easywater.WaterProgress.ProgressFragment;
import com.squareup.otto.Subscribe;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Main activity of the application. Contains all possible fragments, bannerAds and InterstitialAds
 */
public class MainActivity extends BaseActivity implements UpdateHelper.UpdateListener {

    FrameLayout frameLayout;
    FragmentManager fragmentManager;
    RelativeLayout adContainer;
    /**
     * Armed by the first back press on a top-level tab and cleared again after onBackPressedDelay
     * milliseconds.
     */
    private boolean doubleBackToExitPressedOnce = false;
    BottomNavigationView bottomNavigationView;
    private BillingManager billingManager;
    /**
     * Becomes true when billing reports a premium SKU. While it is true, no banner is built and no
     * interstitial is shown.
     */
    private boolean isSubscription = false;
    /**
     * Tracks whether the banner is on screen, so the with-check helpers skip redundant show or
     * hide work.
     */
    private boolean isShowAds = false;
    public static final long onBackPressedDelay = 2500;
    private InterstitialAd mInterstitialAd;
    /**
     * Non-null once a banner has been requested. onResume uses it to build the banner only on the
     * first resume.
     */
    private AdRequest adRequest;
    /**
     * Bottom margins in dp. 105 leaves room for the navigation bar plus a 50 dp standard banner
     * (105 − 55), 55 is for the navigation bar alone, and 0 is used when both are hidden.
     */
    public static final int marginWithAds = 105;
    public static final int marginNoAds = 55;
    public static final int MARGIN_NO_BOTTOM_NO_ADS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // init runs before the listener is installed, so its setSelectedItemId call does not fire
        // the listener and replace the fragment it just added.
        init(savedInstanceState, bottomNavigationView);
        bottomNavigationSetup(bottomNavigationView);
        // These views must be bound before onResume, which calls showAds and resizes frameLayout.
        adContainer = findViewById(R.id.adView);
        frameLayout = findViewById(R.id.fr_general);
        billingManager = new BillingManager(this, new MyBillingUpdateListener());
        // The Mobile Ads SDK is initialized before the interstitial below is created and loaded.
        MobileAds.initialize(this, Constants.getAppAdMobId(this));
        interstitialAdSetup();
    }

    /**
     * Hashes each signing certificate with MessageDigest's "SHA" algorithm and logs the digest as
     * Base64. Lookup failures are only printed.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.valrotec.easywater",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("TAG", "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void interstitialAdSetup() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.getInterstitialId(this));
        // Loads one ad right away, so one may be ready when an InterstitialAdEvent arrives.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A loaded interstitial can be shown only once, so a new one is requested each
                // time the user closes it.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void bottomNavigationSetup(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_balance:
                                showAdsWithCheck();
                                // Pops the back stack before each tab switch, so a pushed
                                // ExtendedDayFragment entry does not survive under the new tab.
                                fragmentManager.popBackStack();
                                fragmentManager.beginTransaction().replace(R.id.fr_general, new ProgressFragment()).commit();
                                break;
                            case R.id.action_statistics:
                                showAdsWithCheck();
                                fragmentManager.popBackStack();
                                fragmentManager.beginTransaction().replace(R.id.fr_general, new StatsFragment()).commit();
                                break;
                            case R.id.action_settings:
                                // The settings tab shows no banner. The other two tabs bring it
                                // back.
                                hideAdsWithCheck();
                                fragmentManager.popBackStack();
                                fragmentManager.beginTransaction().replace(R.id.fr_general, new SettingsFragment()).commit();
                                break;
                        }
                        // Returning true makes the tapped item the selected one.
                        return true;
                    }
                });

    }

    private void init(Bundle savedInstanceState, BottomNavigationView bottomNavigationView) {
        // Open SettingsFragment when the activity was started after a language change,
        // otherwise open ProgressFragment
        if (savedInstanceState == null) {
            Fragment fragment;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey(Constants.LANGUAGE_SETTINGS)) {
                fragment = new SettingsFragment();
                // Keeps the highlighted tab in line with the settings screen that opens after a
                // language change.
                bottomNavigationView.setSelectedItemId(R.id.action_settings);
            } else {
                fragment = new ProgressFragment();
            }
            fragmentManager.beginTransaction().add(R.id.fr_general, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getBus().register(this);
        // The banner is built only on the first resume. Later resumes keep the existing banner
        // instead of rebuilding it.
        if (!isSubscription && adRequest == null) {
            showAds();
        }
        // Runs on every resume. The dialog appears whenever UpdateHelper calls updateInfoLoaded.
        checkUpdate();
    }

    private void checkUpdate() {
        new UpdateHelper().loadUpdateInfo(this);
    }

    //Override for UpdateHelper.UpdateListener
    @Override
    public void updateInfoLoaded(UpdateInfo updateInfo) {
        createDialog(updateInfo, this).show();
    }

    private AlertDialog createDialog(UpdateInfo updateInfo, Context context) {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.update_available)
                .setMessage(getString(R.string.new_version) + " - " + updateInfo.getNewVersion())
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateHelper.openUpdateLink(context);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection created in onCreate.
        billingManager.close();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fr_general);
        // Only the three tab fragments need a second press. Other fragments, such as
        // ExtendedDayFragment, use the default back behavior, which pops the back stack.
        if (fragment instanceof ProgressFragment || fragment instanceof StatsFragment || fragment instanceof SettingsFragment) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.click_back_again, Toast.LENGTH_SHORT).show();

            // Disarms the exit after 2500 ms, so two presses must fall within that window.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, onBackPressedDelay);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Added to the back stack so that back returns to the tab it was opened from.
     */
    @Subscribe // Open ExtendedDayFragment posted on the bus
    public void openExtendedFragment(ExtendedDayFragment extendedDayFragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.fr_general, extendedDayFragment)
                .addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void showInterstitialAdsEvent(InterstitialAdEvent event){
        showInterstitialAds();
    }

    @Subscribe
    public void showAdsAgain(ShowAdsEvent event){
        showAdsWithCheck();
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void hideAdsInFragment(HideAdsEvent hideAdsEvent){
        hideAdsWithCheck();
        bottomNavigationView.setVisibility(View.GONE);
        // Both the navigation bar and the banner are hidden, so the content frame extends to the
        // bottom.
        changeLayoutMarginBottom(MARGIN_NO_BOTTOM_NO_ADS);
    }

    private void showInterstitialAds() {
        // If no interstitial has finished loading, nothing is shown and the event is dropped.
        if (!isSubscription && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * On true, the status is saved, the flag is set and the banner is hidden. On false, showAds
     * runs without checking isShowAds, so the banner is rebuilt.
     */
    public void onBillingManagerSetupFinished(boolean result) {
        if(result){
            putSubscriptionStatus(true);
            isSubscription = true;
            hideAds();
        } else {
            putSubscriptionStatus(false);
            showAds();
        }
    }

    private void showAdsWithCheck() {
        if (!isSubscription) {
            if (!isShowAds) {
                showAds();
            }
        } else {
            // Subscribers never get a banner, so only the space for the navigation bar is
            // restored.
            changeLayoutMarginBottom(marginNoAds);
        }
    }

    private void hideAdsWithCheck() {
        if (!isSubscription) {
            if (isShowAds) {
                hideAds();
            }
        }
    }

    class MyBillingUpdateListener implements BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            // Purchases are queried only after the billing client reports that setup has finished.
            billingManager.queryPurchases();
        }

        @Override
        public void onConsumeFinished(String token, int result) {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // A purchase counts when its SKU matches any entry in SKU_PREMIUM_MONTHLY, ignoring
            // case. The outer break stops at the first match. An empty list gives false, so the
            // banner is shown.
            boolean isSubscribed = false;
            List<String> skus = BillingConstants.SKU_PREMIUM_MONTHLY;
            for (Purchase purchase : purchases) {
                if (isSubscribed) {
                    break;
                }
                for (String sku : skus) {
                    if (purchase.getSku().equalsIgnoreCase(sku)) {
                        isSubscribed = true;
                        break;
                    }
                }
            }
            onBillingManagerSetupFinished(isSubscribed);
        }
    }

    private void showAds() {
        adContainer.setVisibility(RelativeLayout.VISIBLE);
        // The earlier banner is taken out first, so only one is shown and loads.
        adContainer.removeAllViews();
        // A new AdView is created on every call, and it replaces the one removed just above.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Constants.getBannerAdMobId(this));
        adContainer.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        changeLayoutMarginBottom(marginWithAds);
        mAdView.loadAd(adRequest);
        isShowAds = true;
    }

    private void hideAds() {
        // The AdView stays in the container while hidden. showAds removes it the next time it
        // runs.
        adContainer.setVisibility(RelativeLayout.GONE);
        changeLayoutMarginBottom(marginNoAds);
        isShowAds = false;
    }

    private void putSubscriptionStatus(boolean isPro) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(Constants.IS_SUBSCRIPTION, isPro).apply();
    }

    private void changeLayoutMarginBottom(int marginInDp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        // Converts dp to pixels, for example 105 dp at density 2.0 gives 210 px, then truncates
        // the result to an int.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, getResources().getDisplayMetrics());
        params.setMargins(0, 0, 0, (int) pixel);
        frameLayout.setLayoutParams(params);
    }
}
