// Stand-in for Google Play Billing (com.android.billingclient.api), which the registries do not
// carry: an in-memory store, see PlayStore.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token gives params with a null token here; Play Billing's build throws
         * IllegalArgumentException.
         */
        public ConsumeParams build() {
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
