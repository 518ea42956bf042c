// Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): the response code of a billing call.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
