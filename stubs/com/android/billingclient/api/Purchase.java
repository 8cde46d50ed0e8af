// Stand-in for Google Play Billing, which is not served here: it answers unpaid (no product, no purchase, the flow fails).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Read from JSON such as {"productIds":["p"],"purchaseToken":"t","purchaseState":1,"acknowledged":false}. */
public class Purchase {
    private final List<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    /**
     * The signature is ignored here, whereas the library's Purchase keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray ids = json.getJSONArray("productIds");
        for (int i = 0; i < ids.length(); i++) {
            products.add(ids.getString(i));
        }
        purchaseToken = json.getString("purchaseToken");
        purchaseState = json.getInt("purchaseState");
        acknowledged = json.optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
