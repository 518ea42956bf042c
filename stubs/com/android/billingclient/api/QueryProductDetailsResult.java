// Stand-in for Google Play Billing's QueryProductDetailsResult (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): the products found (always none here).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {

    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
