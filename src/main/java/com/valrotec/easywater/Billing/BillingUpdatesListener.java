package com.valrotec.easywater.Billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callbacks for billing events: client setup done, a consume result for a token, and a new
 * purchase list.
 */
public interface BillingUpdatesListener {
    /**
     * Called when the billing client setup has finished.
     */
    void onBillingClientSetupFinished();

    /**
     * Called when consuming a purchase has finished.
     */
    void onConsumeFinished(String token, int result);

    /**
     * Called when the list of purchases has been updated.
     */
    void onPurchasesUpdated(List<Purchase> purchaseList);
}
