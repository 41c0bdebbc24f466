// Stand-in for ONE store IAP's IapResultListener: told how the store update/install flow ended.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
