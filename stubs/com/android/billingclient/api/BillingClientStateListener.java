// Stand-in for Google Play Billing, which is not served here: it answers unpaid (no product, no purchase, the flow fails).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
