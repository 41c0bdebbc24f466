// Stand-in for ONE store IAP's PurchaseClientStateListener: told when the client is connected.
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
