// Stand-in for Google Play Billing (com.android.billingclient.api, 8.x): the client that connects to
// the store, lists products and owned purchases, launches a purchase flow and consumes purchases.
// Nothing leaves the process. A purchase flow ends unpaid (the user cancelled) unless test code
// sets testPaidKey. Results come back on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** TEST ONLY: when set, a purchase flow succeeds; its JSON is signed SHA1withRSA with this key
     *  (Base64 signature). Null (the default): the user cancels and nothing is bought. */
    public static volatile PrivateKey testPaidKey;
    /** TEST ONLY: with testPaidKey, the purchase redeems a promo code, so its JSON has no orderId. */
    public static volatile boolean testPromo;

    /** Owned, not yet consumed purchases of this device's account (shared by every client). */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final int ITEM_NOT_OWNED = 8;

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener l) {
        // Always reports OK on the next main-loop turn and never calls
        // onBillingServiceDisconnected; the real client binds to the Play Store service and can
        // report a failure code such as BILLING_UNAVAILABLE.
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        // Lists only purchases made through this stub in the current process; the real client
        // returns what the signed-in Google account owns.
        synchronized (owned) {
            if (ProductType.INAPP.equals(params.productType)) {
                list.addAll(owned);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        // Every INAPP id asked for gets a ProductDetails, whatever the id; the real client returns
        // only products set up for the app in the Play Console.
        for (QueryProductDetailsParams.Product p : params.products) {
            if (ProductType.INAPP.equals(p.productType)) {
                list.add(new ProductDetails(p.productId));
            }
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(list)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final PrivateKey key = testPaidKey;
        if (key == null) {
            main.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        try {
            JSONObject json = new JSONObject();
            if (!testPromo) {
                json.put("orderId", "GPA." + Math.abs(UUID.randomUUID().getMostSignificantBits()));
            }
            json.put("packageName", context.getPackageName());
            json.put("productId", params.products.get(0).productDetails.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.accountId);
            json.put("obfuscatedProfileId", params.profileId);
            String data = json.toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(data.getBytes("UTF-8"));
            final Purchase purchase = new Purchase(data, Base64.getEncoder().encodeToString(s.sign()));
            synchronized (owned) {
                owned.add(purchase);
            }
            final List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought));
            return new BillingResult(BillingResponseCode.OK, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        boolean removed = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final BillingResult result = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }
}
