package com.lanvelor.fnsdk.platform;

/**
 * Korean text table for the FN platform, handed to SsjjFNLang.setLang by FNAdapterKorea.init. The
 * platform reads its public static String fields by name.
 */
public class SsjjFNLangKR {
    public static String login_succeed = "로그인 성공";
    public static String login_failed = "로그인 실패";
    public static String login_cancel = "로그인 취소";
    public static String switch_user = "계정 전환";
    public static String logout = "로그아웃";
    public static String pay_succeed = "결제 성공";
    public static String pay_failed = "결제 실패";
    public static String pay_cancel = "결제 취소";
    public static String share_succeed = "공유 성공";
    public static String share_failed = "공유 실패";
    public static String share_cancel = "공유 취소";
}
