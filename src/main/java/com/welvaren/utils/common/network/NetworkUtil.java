/*
 * Names the active network's type for reports, falling back to "none" when there is no usable
 * connection.
 */
package com.welvaren.utils.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {
    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "none" without one.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected also gives "none".
            return info != null && info.isConnected() ? info.getTypeName() : "none";
        } catch (Exception e) {
            // Any failure, such as a missing network-state permission or a null service, also
            // gives "none" instead of an exception.
            return "none";
        }
    }
}
