// Stand-in for the resource class of the Naver lounge SDK (com.navercorp.nng.android.sdk.R): the
// webview-permission strings. As a library R does, it takes the ids the app's resources got; the
// strings ship in the app's res under these names (0 while a name is not shipped).
package com.navercorp.nng.android.sdk;

public final class R {
    public static final class string {
        public static final int common_permission_webview_grant_camera = id("common_permission_webview_grant_camera");
        public static final int common_permission_webview_deny_camera = id("common_permission_webview_deny_camera");
        public static final int common_permission_webview_grant_location = id("common_permission_webview_grant_location");
        public static final int common_permission_webview_deny_location = id("common_permission_webview_deny_location");
        public static final int common_permission_webview_grant_mic = id("common_permission_webview_grant_mic");
        public static final int common_permission_webview_deny_mic = id("common_permission_webview_deny_mic");
        public static final int common_permission_webview_grant_storage = id("common_permission_webview_grant_storage");
        public static final int common_permission_webview_deny_storage = id("common_permission_webview_deny_storage");

        private static int id(String name) {
            try {
                return Class.forName("com.welvaren.kr.R$string").getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }
    }
}
