// Stand-in for Google Play Billing, which is not served here: it answers unpaid (no product, no purchase, the flow fails).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    /** The purchases the store holds: none, unless a test's own call puts one here. */
    private static final List<Purchase> HELD_PURCHASES = new ArrayList<>();
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** For tests only: replaces the purchases the store holds. */
    public static synchronized void setHeldPurchases(List<Purchase> purchases) {
        HELD_PURCHASES.clear();
        HELD_PURCHASES.addAll(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports setup OK at once on the caller's thread, whereas the library binds to the Play
     * service and answers asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Always answers with an empty list, whatever products are asked for, where the library
        // returns the details of the queried products.
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), Collections.<ProductDetails>emptyList());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(HELD_PURCHASES);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            // Acknowledges only in the in-memory list, unlike the library, which sends the
            // acknowledgement to Play.
            for (Purchase purchase : HELD_PURCHASES) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = HELD_PURCHASES.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    code = BillingResponseCode.OK;
                }
            }
        }
        listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }

    public BillingResult isFeatureSupported(String feature) {
        // Answers FEATURE_NOT_SUPPORTED for every feature, where the library checks what the
        // device's Play Store supports.
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /** No product can be bought here: the flow fails at once. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        purchasesUpdatedListener.onPurchasesUpdated(result, null);
        return result;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
