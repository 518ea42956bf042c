// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): told the outcome of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
