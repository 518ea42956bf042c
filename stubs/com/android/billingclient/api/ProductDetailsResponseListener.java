// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): told the outcome of queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
