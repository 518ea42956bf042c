// Stand-in for Google Play Billing's PendingPurchasesParams (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): the pending-purchase settings of a client.
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
