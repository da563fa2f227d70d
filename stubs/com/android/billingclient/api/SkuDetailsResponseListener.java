package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's product details callback.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
