// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): a purchase; only a test makes one (from a
// purchase's JSON: packageName, productId, purchaseToken, acknowledged, purchaseState with 0 =
// purchased and any other number = pending) and hands it over with BillingClient.setPurchasesForTests.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId", null));
    }

    public String getPackageName() {
        return json.optString("packageName", null);
    }
}
