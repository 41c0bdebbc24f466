// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// result callback of an FN call.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
