package com.lanvelor.fnsdk.platform;

/**
 * Settings of the Korean FN adapter for the demo app. FNAdapterKorea, FNSpecialAdapterKorea and
 * FNShareImpl read them directly; naver.NaverSdkWrapper reads the naverGame* values by name.
 * domainName is a made-up demo domain that the game server stand-in answers for.
 */
public class FNConfigKorea {
    // FN platform ids, copied into FNConfig
    public static String fn_gameId = "1001";
    public static String fn_platformId = "2001";
    public static String fn_platformTag = "kr_demo";

    // true: Welvaren.debug() and the SDK's demo hosts
    public static boolean isTest = true;
    // true: an FN order id is fetched before each purchase
    public static boolean needAccessFNServer = true;
    // ONE store: new IAP path with its public key
    public static boolean isUseNewSdk = true;
    // true: a "no refund after payment" notice before each purchase
    public static boolean showPayHintDialog = false;

    // "google", "oneStore" or "samsung"
    public static String payType = "google";
    public static String region = "korea";

    public static String clientId = "demo_client_1001";
    public static String clientKey = "demo_client_key_1001";
    public static String platformId = "2001";
    public static String googlepublicKey = "demo_google_public_key";
    public static String domainName = "welvaren-demo.test";

    public static String oneStoreAppId = "demo_onestore_app_1001";
    public static String oneStorePubliKey = "demo_onestore_public_key";
    public static String appPageOfOneStore = "https://m.welvaren-demo.test/store/onestore";

    public static String gameStrategyUrl = "https://m.welvaren-demo.test/strategy";
    public static String cafeForumUrl = "https://m.welvaren-demo.test/cafe";

    public static String fb_invite_postTitle = "Welvaren Demo";
    public static String fb_invite_content = "Play the Welvaren demo with me!";
    public static String fb_invite_likeLink = "https://m.welvaren-demo.test/like";
    public static String fb_invite_pageId = "100000000000001";
    public static String fb_invite_appLink = "https://m.welvaren-demo.test/app";
    public static String fb_invite_imgUrl = "https://m.welvaren-demo.test/img/invite.png";

    // Naver game lounge, read by NaverSdkWrapper
    public static String naverGameClientId = "demo_naver_client_id";
    public static String naverGameClientSecret = "demo_naver_client_secret";
    public static String naverGameLoungeId = "welvaren_demo_lounge";
}
