/*
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing), which no registry
 * here serves. Only the members the app calls. It answers that nothing is bought: the connection
 * succeeds, every purchase query returns an empty list, no purchase flow completes.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
