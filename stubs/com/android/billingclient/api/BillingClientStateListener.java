package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's connection callback.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
