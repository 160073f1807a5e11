// Stand-in for Google Play Billing (com.android.billingclient.api), which the registries do not
// carry: an in-memory store, see PlayStore.
package com.android.billingclient.api;

/** A response code of BillingClient.BillingResponseCode and a message for the developer. */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    /** OK, with no message. */
    public BillingResult() {
        this(BillingClient.BillingResponseCode.OK, "");
    }

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
