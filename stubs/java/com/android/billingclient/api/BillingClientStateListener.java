// Stand-in for Google Play Billing, written for this project: only what the app calls.
// It connects, lists the "premium" in-app product, owns nothing, and answers every purchase flow
// unpaid (USER_CANCELED), unless a test calls BillingClient.testMakeNextPurchaseSucceed().
// Callbacks are delivered before the calls return.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
