// Stand-in for ONE store IAP's ConsumeListener: told when a consume has finished.
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
