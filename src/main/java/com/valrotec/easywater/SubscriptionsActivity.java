/*
 * Subscription purchase screen: it hosts SubscriptionFragment above a buy button and drives a
 * BillingManager. Once billing setup finishes, the listener queries purchases and the monthly
 * premium SKU details, picks one SKU and puts its price on the button. Pressing the button starts
 * the subscription purchase flow for that SKU, or shows an alert when subscriptions are not
 * supported.
 */
package com.valrotec.easywater;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valrotec.easywater.Billing.BillingConstants;
import com.valrotec.easywater.Billing.BillingManager;
import com.valrotec.easywater.Billing.BillingUpdatesListener;
import com.valrotec.easywater.Subscription.SubscriptionFragment;

import java.util.List;

public class SubscriptionsActivity extends BaseActivity {

    private BillingManager mBillingManager;
    private String currentSKU;
    private Button buyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fr_general, new SubscriptionFragment())
                    .commit();
        }

        buyButton = findViewById(R.id.buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBillingManager.areSubscriptionsSupported()) {
                    // currentSKU stays null until onSkuDetailsResponse has chosen a SKU, so taps
                    // before that do nothing.
                    if(currentSKU != null) {
                        mBillingManager.initiatePurchaseFlow(currentSKU, BillingClient.SkuType.SUBS);
                    }
                } else {
                    alert(getString(R.string.does_not_supported));
                }
            }
        });

        // Created last in onCreate; the click handler above reads it only when tapped, after
        // onCreate has returned.
        mBillingManager = new BillingManager(this, new MyBillingUpdateListener());
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.ok), null);
        bld.create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingManager.close();
    }

    class MyBillingUpdateListener implements BillingUpdatesListener, SkuDetailsResponseListener {

        @Override
        public void onBillingClientSetupFinished() {
            mBillingManager.queryPurchases();
            mBillingManager.querySkuDetailsAsync(BillingConstants.SKU_PREMIUM_MONTHLY, this);
        }

        @Override
        public void onConsumeFinished(String token, int result) {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

            if(skuDetailsList.size() > 0){
                // The label and the price are joined by a line break, so the button shows the
                // price on a second line.
                String buttonText = getResources().getString(R.string.buy) + "\r\n";
                int value;
                // number starts at 0 and the comparison is strict, so a tie keeps the earlier SKU.
                // When no description ends in a positive number, the first SKU is chosen.
                int number = 0;
                int index = 0;
                // Pick the SKU whose description ends with the largest number
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = skuDetailsList.get(i);
                    String description = skuDetails.getDescription();
                    value = getLastNumberFromString(description);
                    if(value > number){
                        number = value;
                        index = i;
                    }
                }

                SkuDetails maxSubscribeSku = skuDetailsList.get(index);
                currentSKU = maxSubscribeSku.getSku();
                buttonText += maxSubscribeSku.getPrice();

                buyButton.setText(buttonText);
            }

        }
    }

    /**
     * Collects digits from the end of the string until the first non-digit. Example: "Plan 12"
     * gives 12, "12 months" gives -1 and "007" gives 7. A digit tail too long for an int makes
     * parseInt throw NumberFormatException.
     */
    private int getLastNumberFromString(String s){
        char character;
        String number = "";
        for (int i = s.length() - 1; i >= 0; i--) {
            character = s.charAt(i);
            if(Character.isDigit(character)){
                number = character + number;
            }else break;
        }
        return !number.equals("") ? Integer.parseInt(number) : -1;
    }
}
