// Stand-in for ONE store IAP's PurchaseClient (com.gaa.sdk.iap): connects to the store, lists owned
// purchases, launches a purchase flow and consumes purchases. Nothing leaves the process. A purchase
// flow ends unpaid (the user cancelled, code 1) unless test code sets testPaidKey. Results come back
// on the main thread.
package com.gaa.sdk.iap;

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

public class PurchaseClient {

    /** TEST ONLY: when set, a purchase flow succeeds; its JSON is signed SHA1withRSA with this key
     *  (Base64 signature). Null (the default): the user cancels and nothing is bought. */
    public static volatile PrivateKey testPaidKey;

    /** Owned, not yet consumed purchases (shared by every client). */
    private static final List<PurchaseData> owned = new ArrayList<>();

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

        public Builder setBase64PublicKey(String key) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startConnection(final PurchaseClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onSetupFinished(new IapResult(IapResult.OK, ""));
        });
    }

    /** The store app is there and current, so the flow ends at once with success. */
    public void launchUpdateOrInstallFlow(Activity activity, final IapResultListener l) {
        main.post(() -> l.onResponse(new IapResult(IapResult.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String productType, final QueryPurchasesListener l) {
        final List<PurchaseData> list = new ArrayList<>();
        synchronized (owned) {
            if ("inapp".equals(productType)) {
                list.addAll(owned);
            }
        }
        main.post(() -> l.onPurchasesResponse(new IapResult(IapResult.OK, ""), list));
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        final PrivateKey key = testPaidKey;
        if (key == null) {
            main.post(() -> listener.onPurchasesUpdated(new IapResult(IapResult.USER_CANCELED, "User canceled"), null));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "ONESTORE" + Math.abs(UUID.randomUUID().getMostSignificantBits()));
            json.put("packageName", context.getPackageName());
            json.put("productId", params.productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", params.quantity);
            json.put("developerPayload", params.developerPayload);
            String data = json.toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(data.getBytes("UTF-8"));
            PurchaseData purchase = new PurchaseData(data, Base64.getEncoder().encodeToString(s.sign()));
            synchronized (owned) {
                owned.add(purchase);
            }
            final List<PurchaseData> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new IapResult(IapResult.OK, ""), bought));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener l) {
        final PurchaseData data = params.purchaseData;
        boolean removed = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(data.getPurchaseToken())) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final IapResult result = removed ? new IapResult(IapResult.OK, "")
                : new IapResult(IapResult.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> l.onConsumeResponse(result, data));
    }
}
