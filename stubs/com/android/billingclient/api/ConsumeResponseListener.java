// Stand-in for Google Play Billing (com.android.billingclient.api), which the registries do not
// carry: an in-memory store, see PlayStore.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
