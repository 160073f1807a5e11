// Stand-in for Google Play Billing (com.android.billingclient.api), which the registries do not
// carry: an in-memory store, see PlayStore.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
