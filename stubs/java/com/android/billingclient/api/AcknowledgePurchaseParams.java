// Stand-in for Google Play Billing, written for this project: only what the app calls.
// It connects, lists the "premium" in-app product, owns nothing, and answers every purchase flow
// unpaid (USER_CANCELED), unless a test calls BillingClient.testMakeNextPurchaseSucceed().
// Callbacks are delivered before the calls return.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
