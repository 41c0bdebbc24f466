// Stand-in for Google Play Billing's Purchase: a purchase read from its JSON order data, with the
// signature over that JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    /**
     * Returns the JSON field, 0 if absent; the library maps 4 to PENDING and any other value to
     * PURCHASED.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId", null);
        String profile = json.optString("obfuscatedProfileId", null);
        if (account == null && profile == null) {
            return null;
        }
        return new AccountIdentifiers(account, profile);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Ignores a productIds array, which the library reads, and lists an empty id when productId is
     * absent.
     */
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public static final class AccountIdentifiers {
        private final String accountId;
        private final String profileId;

        AccountIdentifiers(String accountId, String profileId) {
            this.accountId = accountId;
            this.profileId = profileId;
        }

        public String getObfuscatedAccountId() {
            return accountId;
        }

        public String getObfuscatedProfileId() {
            return profileId;
        }
    }
}
