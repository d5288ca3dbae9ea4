// Stand-in for Google Play Billing, written for this project: only what the app calls.
// It connects, lists the "premium" in-app product, owns nothing, and answers every purchase flow
// unpaid (USER_CANCELED), unless a test calls BillingClient.testMakeNextPurchaseSucceed().
// Callbacks are delivered before the calls return.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** The one product on sale. */
    static final String PREMIUM = "premium";

    /** Purchases owned in this process; they outlive every client and activity. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchaseSucceeds = false;

    /** Test hook: the next launchBillingFlow is paid (OK, one PURCHASED, unacknowledged purchase). */
    public static synchronized void testMakeNextPurchaseSucceed() {
        nextPurchaseSucceeds = true;
    }

    /** Test hook: forget every purchase and a pending testMakeNextPurchaseSucceed(). */
    public static synchronized void testReset() {
        owned.clear();
        nextPurchaseSucceeds = false;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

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

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ProductType.INAPP.equals(params.productType)) list.addAll(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products)
            if (PREMIUM.equals(p.productId) && ProductType.INAPP.equals(p.productType))
                list.add(new ProductDetails(PREMIUM));
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /** The flow "opens" (OK returned); its outcome goes to the client's PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (ownedPurchase(productId) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (nextPurchaseSucceeds) {
                nextPurchaseSucceeds = false;
                Purchase p = new Purchase(productId, UUID.randomUUID().toString(), false);
                owned.add(p);
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(p);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
            }
        }
        if (listener != null) listener.onPurchasesUpdated(result, purchases);
        return result.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED
                ? result : new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase p = owned.get(i);
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.set(i, new Purchase(p.getProducts().get(0), p.getPurchaseToken(), true));
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code, ""));
    }

    private static Purchase ownedPurchase(String productId) {
        for (Purchase p : owned) if (p.getProducts().contains(productId)) return p;
        return null;
    }
}
