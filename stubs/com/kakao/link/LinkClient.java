// Stand-in for the Kakao link SDK's link client: tells whether KakaoTalk is installed, and builds
// the intent that hands a feed template, signed with the app key, to KakaoTalk for sharing.
package com.kakao.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class LinkClient {
    static final String TALK_PACKAGE = "com.kakao.talk";

    private LinkClient() {
    }

    public static boolean isKakaoTalkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent shareIntent(String appKey, FeedTemplate template) {
        Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("appkey", appKey)
                .appendQueryParameter("template_json", template.toJson())
                .build();
        return new Intent(Intent.ACTION_VIEW, uri).setPackage(TALK_PACKAGE);
    }
}
