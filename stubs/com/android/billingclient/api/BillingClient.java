/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing), which no registry
 * here serves. Only the members the app calls. It answers that nothing is bought: the connection
 * succeeds, every purchase query returns an empty list, no purchase flow completes.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Nothing is bought: every query answers OK with an empty list. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>());
    }

    public void endConnection() {
    }

    public static class Builder {

        public Builder setListener(PurchasesUpdatedListener listener) { return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(); }
    }
}
