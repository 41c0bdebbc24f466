// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// result of the order service (Bundle key "orderId").
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
    void onException(SsjjFNException e);
    void onCompleted(Bundle orderInfo);
}
