/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing), which no registry
 * here serves. Only the members the app calls. It answers that nothing is bought: the connection
 * succeeds, every purchase query returns an empty list, no purchase flow completes.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {

    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public String getProductType() { return productType; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {

        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() { return new QueryPurchasesParams(productType); }
    }
}
