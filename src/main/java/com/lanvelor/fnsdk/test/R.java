package com.lanvelor.fnsdk.test;

public final class R {
    public static final class drawable {
        public static final int base_login_loading_circle = 0x7f02005e;
        public static final int base_login_loading_text = 0x7f02005f;


        public static final int pay_real_name_notice = 0x7f020139;
        public static final int pay_real_name_reset = 0x7f02013a;
        public static final int pay_real_name_shengfen = 0x7f02013b;
        public static final int pay_real_name_tips = 0x7f02013c;
        public static final int pay_real_name_username = 0x7f02013d;
    }
}
