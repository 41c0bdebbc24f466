// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// share result.
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String msg);

    void onCancel(FNShareItem item);
}
