// Stand-in for Google Play Billing (com.android.billingclient.api), which the registries do not
// carry: an in-memory store, see PlayStore.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
