// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's start splash. The demo ships no splash image, so nothing is shown.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {
        LogUtil.i("showSplash: no splash configured for " + activity.getClass().getSimpleName());
    }
}
