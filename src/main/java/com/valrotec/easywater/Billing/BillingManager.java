/*
 * Wraps the billing client for subscriptions and hands its results to one BillingUpdatesListener.
 * The constructor builds the client with this object as the purchase listener and starts
 * connecting. Once setup answers OK, the listener is told, and from then on callers can query
 * owned subscriptions, look up SKU details and launch a purchase flow. Owned purchases reach the
 * listener's onPurchasesUpdated by two routes: queryPurchases reads the owned list on demand, and
 * a finished purchase flow arrives through this class's own onPurchasesUpdated.
 */
package com.valrotec.easywater.Billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Connects to the billing client and hands its answers to a BillingUpdatesListener. Queries are
 * made only once onBillingClientSetupFinished has been called.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Kept because launchBillingFlow needs an Activity to show the purchase screen.
     */
    private final Activity activity;
    private final BillingUpdatesListener billingUpdatesListener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, final BillingUpdatesListener billingUpdatesListener) {
        this.activity = activity;
        this.billingUpdatesListener = billingUpdatesListener;
        // setListener(this) routes every purchase flow result to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any other setup response is dropped, so onBillingClientSetupFinished is never
                // called and callers waiting on it make no queries.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Hands the owned subscriptions to onPurchasesUpdated.
     */
    public void queryPurchases() {
        // Only SUBS is asked for, so one-time products are not in the result.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            // A failed query calls nothing, rather than reporting an empty list that could read as
            // "owns nothing".
            billingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    public void querySkuDetailsAsync(List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The answer goes to the given listener asynchronously, not through
        // BillingUpdatesListener.
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * skuType is passed through as given, unlike the queries above, which fix it to SUBS.
     */
    public void initiatePurchaseFlow(String sku, String skuType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
        billingClient.launchBillingFlow(activity, params);
    }

    public boolean areSubscriptionsSupported() {
        // Any response other than OK, including an error, counts as unsupported.
        return billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                == BillingClient.BillingResponse.OK;
    }

    public void close() {
        // When the client is not ready, for example when close runs before setup finished,
        // endConnection is skipped.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * The result of a purchase flow; a flow that ends unpaid hands on nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK with a null list, reaches the listener as nothing
        // at all.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            billingUpdatesListener.onPurchasesUpdated(purchases);
        }
    }
}
