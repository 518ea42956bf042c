// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): told when the connection is set up (always OK here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
