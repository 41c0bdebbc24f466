// Stand-in for ONE store IAP's PurchaseData: a purchase read from its JSON order data, with the
// signature over that JSON.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the order JSON once, in the constructor. The getters read fields from it: an absent
 * productId gives null, and other absent fields give an empty string.
 */
public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
