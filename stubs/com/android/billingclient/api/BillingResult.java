// Stand-in for Google Play Billing, which is not served here: it answers unpaid (no product, no purchase, the flow fails).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
