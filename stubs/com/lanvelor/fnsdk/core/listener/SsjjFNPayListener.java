// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// purchase result.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String msg);
    void onCancel();
}
