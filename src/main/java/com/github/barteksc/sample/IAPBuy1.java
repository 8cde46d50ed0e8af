/*
 * Manages one one-time in-app product through the Play Billing client. It loads the product's
 * price, launches the purchase flow, and keeps the "GOOGLE_IAP" flag in the "pdfviewer"
 * preferences in step with the MyApplication purchase flag. The constructor opens the billing
 * connection, and only after setup reports OK does it query the price and the existing purchases.
 * New purchases arrive through purchasesUpdatedListener and owned ones through quaryPurchaseDone;
 * both grant the flag, acknowledge unacknowledged purchases and pass the token to getURLContent.
 * That background check keeps the grant, revokes it, or consumes the purchase, which clears the
 * flag through Consume_purchase_return.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.easyinc.pdfviewer.R;
import com.google.common.collect.ImmutableList;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class IAPBuy1 {
    /**
     * Product id used for the price query, for matching purchases and for every flag update in
     * this class.
     */
    private String Paid_Id_VF = "pdfview_20180820";
    private Activity mActivity;
    private MyApplication mapp;
    /**
     * Formatted price, left at "N/A" until QueryPrice succeeds; IAP_Buy treats "N/A" as not yet
     * loaded and refuses to start a purchase.
     */
    private String priceSales = "N/A";
    private final BillingClient billingClient;
    /**
     * Product details from the last successful query; only a non-empty list is ever assigned, so
     * this is either null or has an element at index 0.
     */
    private List<ProductDetails> skuDetails1 ;
    /**
     * Receives the results of purchase flows launched by IAP_Buy; a non-OK code or a null list,
     * such as from a cancelled flow, is ignored and the stored flag stays as it was.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };
    public IAPBuy1(final Activity activity) {
        this.mActivity = activity;
        mapp =MyApplication.getApplication(activity);
        // Registers the purchase listener on the client; enablePendingPurchases lets pending
        // purchases be reported, and handlePurchase only acts on purchases already in the
        // PURCHASED state.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries need a connected client, so they are issued from this callback
                // rather than right after startConnection; they run independently and their
                // results may arrive in either order.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    QueryPrice();
                    quaryPurchaseDone();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void QueryPrice(){
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(Paid_Id_VF)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode ==  BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                            skuDetails1= productDetailsList;
                            // Only the configured product's one-time offer supplies the price; any
                            // other returned product stays in skuDetails1 but does not change
                            // priceSales.
                            for(ProductDetails item : skuDetails1){
                                if(item.getProductId().equals(Paid_Id_VF)) {
                                    priceSales = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                }
                            }
                        }
                    }
                }
        );
    }
    /**
     * Handles one purchase from the update listener; a pending purchase is skipped here and is not
     * granted until it is reported again as PURCHASED.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            List<String> prlist = purchase.getProducts();
            // Loops over every product id in the purchase: the grant and the thank-you dialog
            // happen only for Paid_Id_VF, while verification and acknowledgment run once per
            // listed id.
            for (final String productId : prlist) {
                if (productId.equals(Paid_Id_VF)) {
                    SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                    SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                    shared_Editor.putBoolean("GOOGLE_IAP", true);
                    mapp.setIsBuyGoogleAds(true);
                    // commit writes synchronously, so the flag is on disk before the dialog
                    // appears and before MyApplication.onCreate reads it on the next launch.
                    shared_Editor.commit();
                    thankBuy(mActivity, "", "Thank you for upgrading to pro !");
                }
                getURLContent(purchase.getPurchaseToken());
                // Play refunds purchases that are not acknowledged in time, so each unacknowledged
                // purchase is acknowledged here; the response is not inspected.
                if (purchase.isAcknowledged() == false) {
                    // 确认该购买并授予所购产品的权利
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                }
                            }
                    );
                }
            }
        }
    }
    /**
     * Restores the entitlement from the in-app purchases Play already holds; it runs after billing
     * setup and is public so the check can be repeated.
     */
    public void quaryPurchaseDone() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Any matching product in the returned list sets the flag to true, verifies the
                // token and acknowledges if needed; a non-empty list without the product leaves
                // the flag as it was.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size()>0){
                    for (int i=0;i<list.size() ;i++){
                        Purchase list_item = list.get(i);
                        List<String> prlist = list_item.getProducts();
                        for (final String productId : prlist) {
                            if (productId.equals(Paid_Id_VF)) {
                                SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                                SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                                shared_Editor.putBoolean("GOOGLE_IAP", true);
                                mapp.setIsBuyGoogleAds(true);
                                shared_Editor.commit();
                                getURLContent(list_item.getPurchaseToken());
                                if (list_item.isAcknowledged() == false) {
                                    // 确认该购买并授予所购产品的权利。
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(list_item.getPurchaseToken())
                                                    .build();
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    // The acknowledgment response code becomes part of
                                                    // the event name; for example, OK (0) logs
                                                    // "A_billingResult_2===0".
                                                    mapp.mFirebaseAnalytics.logEvent("A_billingResult_2===" + billingResult.getResponseCode(), null);
                                                }
                                            }
                                    );
                                }
                            }
                        }
                    }
                }
                else {
                    // Reached on a non-OK response as well as on a null or empty list, so a failed
                    // query also clears the stored flag.
                    SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                    SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                    shared_Editor.putBoolean("GOOGLE_IAP", false);
                    mapp.setIsBuyGoogleAds(false);
                    shared_Editor.commit();
                }
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams,purchasesResponseListener);

    }
    /**
     * Consumes the purchase for this token so the product no longer counts as owned; only an OK
     * consume result clears the flag, and a failure leaves it set.
     */
    private void Consume_purchase_return(String purchaseToken) {
        com.android.billingclient.api.ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                    SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                    shared_Editor.putBoolean("GOOGLE_IAP", false);
                    shared_Editor.commit();
                    mapp.setIsBuyGoogleAds(false);

                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
    /**
     * Shows a one-button dialog; showing is skipped when the activity is finishing, because its
     * window is going away.
     */
    private void thankBuy(Activity activity, String messagetitle, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(messagetitle).setMessage(message).setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!activity.isFinishing())
            dialog.show();
    }
    /**
     * Starts the purchase flow; QueryPrice must have completed first, otherwise a toast is shown
     * and nothing else happens.
     */
    public void IAP_Buy(){
        if("N/A".equals( priceSales)){
            Toast.makeText(mActivity,"price for failure",Toast.LENGTH_SHORT).show();
            return;
        }
        // The flow is launched only when this feature check returns OK and product details are
        // loaded; any other result shows the unsupported-device toast.
        BillingResult billingclientsuccess = billingClient.isFeatureSupported("bbb");
        if(billingclientsuccess.getResponseCode() ==  BillingClient.BillingResponseCode.OK &&skuDetails1!=null) {
            ImmutableList productList =null;
            ProductDetails productDetails = null;
            // Buys the first loaded product; QueryPrice requests only Paid_Id_VF and never stores
            // an empty list, so this is that product.
            if(skuDetails1.size() > 0)  productDetails =skuDetails1.get(0);
            productList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productList)
                    .build();
            // The outcome is delivered asynchronously to purchasesUpdatedListener, not returned
            // here.
            billingClient.launchBillingFlow(mActivity, billingFlowParams);

        }
        else{
            Toast.makeText(mActivity,"The current device does not support Google purchase service.",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the purchase token and an account id to a remote verification service on a new thread,
     * then sets the flag from the JSON reply; the caller returns at once.
     */
    public void getURLContent(final String token) {
        try {
            Thread t1 = new Thread() {
                @Override
                public void run() {
                    try {
                        String urlstring = "https://www.purchase-verify.example/ProductPurchase/getProductPurchaseState?token="+token+"&account_id=2";
                        URL url = new URL(urlstring);
                        // Wrapped with Firebase Performance so the request is traced; only the
                        // read timeout of 5000 ms is set, and the connect timeout keeps its
                        // default.
                        HttpURLConnection conn =(HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        StringBuffer buffer = new StringBuffer();
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
                        String str = null;
                        while((str = br.readLine()) != null){
                            buffer.append(str);
                        }
                        // The whole response body is joined into one string and parsed as a single
                        // JSON object.
                        JSONObject jsonObject = new JSONObject(buffer.toString());
                        // The server's result code decides whether the purchase stays granted
                        int res = jsonObject.optInt("resultType_code");
                        // optInt yields 0 when resultType_code is missing or not numeric, so such
                        // a reply also grants; this branch writes the preference and MyApplication
                        // state from the worker thread.
                        if(res == 0){
                            mapp.mFirebaseAnalytics.logEvent("A_URL_verification_0", null);
                            SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                            SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                            shared_Editor.putBoolean("GOOGLE_IAP", true);
                            shared_Editor.commit();
                            mapp.setIsBuyGoogleAds(true);
                            return;
                        }
                        // Code 1 consumes the purchase; the flag is cleared later, and only if the
                        // consume call succeeds.
                        if(res == 1){
                            mapp.mFirebaseAnalytics.logEvent("A_URL_verification_1", null);
                            Consume_purchase_return(token);
                            return;
                        }
                        // Code 3 revokes the grant at once without consuming the purchase.
                        if(res == 3){
                            mapp.mFirebaseAnalytics.logEvent("A_URL_verification_3", null);
                            SharedPreferences pdfviewer = mActivity.getSharedPreferences("pdfviewer", 0);
                            SharedPreferences.Editor shared_Editor = pdfviewer.edit();
                            shared_Editor.putBoolean("GOOGLE_IAP", false);
                            shared_Editor.commit();
                            mapp.setIsBuyGoogleAds(false);
                            return;
                        }

                        // Any other code leaves the flag untouched and is only logged.
                        mapp.mFirebaseAnalytics.logEvent("A_URL_verification_other", null);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mapp.mFirebaseAnalytics.logEvent("A_URL_ERROR_IO", null);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            t1.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
