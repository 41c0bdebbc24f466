package com.welvaren.open.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.link.FeedTemplate;
import com.kakao.link.LinkClient;

import sdk.api.SdkFacade;

/**
 * Shares a feed message through KakaoTalk. The app key comes from the string kakao_app_key; with
 * openApp the message's button opens this app through kakao_scheme://kakaolink_host, otherwise it
 * opens linkUrl.
 */
public class KakaoWrapper {

    /** What the game puts in the shared message. */
    public static class kakao_link_info {
        public String title;
        public String desc;
        public String imageUrl;
        public String linkUrl;
        public String buttonText;
    }

    public static void link(Context context, kakao_link_info info, boolean openApp) {
        String appKey = getString(context, "kakao_app_key");
        if (info == null || TextUtils.isEmpty(appKey)) {
            SdkFacade.logWarning("kakao link: no link info or no kakao_app_key");
            return;
        }
        if (!LinkClient.isKakaoTalkInstalled(context)) {
            SdkFacade.logWarning("kakao link: KakaoTalk is not installed");
            return;
        }
        String link = openApp
                ? getString(context, "kakao_scheme") + "://" + getString(context, "kakaolink_host")
                : info.linkUrl;
        Intent intent = LinkClient.shareIntent(appKey,
                new FeedTemplate(info.title, info.desc, info.imageUrl, link, info.buttonText));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
