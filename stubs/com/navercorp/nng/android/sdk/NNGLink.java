// Stand-in for the Naver lounge SDK's NNGLink: initModule checks and keeps the lounge and client
// settings; startHome opens the lounge home screen (LoungeHomeActivity) for the lounge set at init.
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public final class NNGLink {
    private static volatile String loungeId;

    private NNGLink() {
    }

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        if (TextUtils.isEmpty(loungeId) || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw new IllegalArgumentException("lounge id, client id and client secret are required");
        }
        NNGLink.loungeId = loungeId;
    }

    public static void startHome(Activity activity) {
        if (loungeId == null) {
            throw new IllegalStateException("NNGLink.initModule has not been called");
        }
        activity.startActivity(new Intent(activity, LoungeHomeActivity.class)
                .putExtra(LoungeHomeActivity.EXTRA_LOUNGE_ID, loungeId));
    }
}
