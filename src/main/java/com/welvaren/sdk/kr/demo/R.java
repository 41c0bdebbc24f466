package com.welvaren.sdk.kr.demo;

public final class R {
    public static final class xml {
        public static final int network_security_config = 2131558404;
    }

    public static final class string {
        public static final int default_web_client_id = 2131099766;
        public static final int facebook_app_id = 2131099780;
        public static final int facebook_client_token = 2131099781;
        public static final int firebase_database_url = 2131099798;
        public static final int gcm_defaultSenderId = 2131099800;
        public static final int google_api_key = 2131099805;
        public static final int google_app_id = 2131099806;
        public static final int google_crash_reporting_api_key = 2131099807;
        public static final int google_gms_app_id = 2131099808;
        public static final int google_storage_bucket = 2131099809;
        public static final int kakao_app_key = 2131099811;
        public static final int kakao_scheme = 2131099812;
        public static final int kakaolink_host = 2131099813;
        public static final int project_id = 2131099866;
    }
}
