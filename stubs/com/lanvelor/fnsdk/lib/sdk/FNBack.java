// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// result callback of FNSDK.invoke.
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam param);
}
