// Stand-in for Google Play Billing, written for this project: only what the app calls.
// It connects, lists the "premium" in-app product, owns nothing, and answers every purchase flow
// unpaid (USER_CANCELED), unless a test calls BillingClient.testMakeNextPurchaseSucceed().
// Callbacks are delivered before the calls return.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
