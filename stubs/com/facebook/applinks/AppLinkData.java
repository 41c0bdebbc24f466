// Stand-in for the Facebook SDK's AppLinkData: a deferred app link would come from Facebook's
// servers, which are not reachable here, so the handler hears, on a background thread, that there
// is none (null).
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Thread(() -> handler.onDeferredAppLinkDataFetched(null), "AppLinkData").start();
    }
}
