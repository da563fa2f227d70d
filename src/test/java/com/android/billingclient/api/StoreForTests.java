package com.android.billingclient.api;

/**
 * Test-only access to the billing stand-in: what the store offers and what the user owns.
 */
public final class StoreForTests {

    public static void ownSubscription(String sku) {
        BillingClient.ownedPurchases.add(new Purchase(sku));
    }

    public static void offer(String sku, String price, String description) {
        BillingClient.products.add(new SkuDetails(sku, price, description));
    }

    public static void setSubscriptionsSupported(boolean supported) {
        BillingClient.subscriptionsSupported = supported;
    }

    public static void reset() {
        BillingClient.ownedPurchases.clear();
        BillingClient.products.clear();
        BillingClient.subscriptionsSupported = true;
    }
}
