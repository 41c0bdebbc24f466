// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's logger (logcat tag "fnsdk").
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
