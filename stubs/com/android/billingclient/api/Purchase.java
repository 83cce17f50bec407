/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing), which no registry
 * here serves. Only the members the app calls. It answers that nothing is bought: the connection
 * succeeds, every purchase query returns an empty list, no purchase flow completes.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final String orderId;
    private final List<String> products;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(String orderId, List<String> products, long purchaseTime, String purchaseToken, boolean acknowledged) {
        this.orderId = orderId;
        this.products = new ArrayList<String>(products);
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public String getOrderId() { return orderId; }

    public List<String> getProducts() { return products; }

    public long getPurchaseTime() { return purchaseTime; }

    public String getPurchaseToken() { return purchaseToken; }

    public boolean isAcknowledged() { return acknowledged; }
}
