// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing is not served from
// Maven Central; the billing service is not rebuilt here): connects, has no products and no purchases (unpaid).
// A purchase flow ends without a purchase (ITEM_UNAVAILABLE). Only a test's own call,
// setPurchasesForTests, hands purchases to the listener of the latest connected client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static BillingClient latestConnected;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchases the user now owns (null or empty: none). They are handed at
     * once to the PurchasesUpdatedListener of the latest connected client, as an update.
     */
    public static void setPurchasesForTests(List<Purchase> purchases) {
        final List<Purchase> owned;
        final BillingClient client;
        synchronized (BillingClient.class) {
            testPurchases.clear();
            if (purchases != null) {
                testPurchases.addAll(purchases);
            }
            owned = new ArrayList<>(testPurchases);
            client = latestConnected;
        }
        if (!owned.isEmpty() && client != null && client.listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), owned);
                }
            });
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        synchronized (BillingClient.class) {
            latestConnected = this;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** There are no products: an OK answer with an empty list. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                        new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
            }
        });
    }

    /** No product can be bought: the flow ends at once with ITEM_UNAVAILABLE and no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result, null);
                }
            });
        }
        return result;
    }

    /** OK only for a purchase a test set; anything else is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
