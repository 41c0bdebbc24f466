// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// end of exit.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
