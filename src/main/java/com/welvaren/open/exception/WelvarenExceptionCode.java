package com.welvaren.open.exception;

/**
 * Codes have five digits: the first marks the side (1 client, 2 server, 3 third-party login), the
 * next two the area (01 login, 02 translation), and the last two the case. For example, 20201 is
 * the first server translation error. Values must stay unique and never equal -1, the unset status
 * code.
 */
public class WelvarenExceptionCode {


    // 服务端登录错误码
    public static final int CODE_SERVER_LOGIN_SSJJ_REQUEST_ERROR = 20101;//服务端登录, 前往开放平台服务器获取用户信息出错
    public static final int CODE_SERVER_LOGIN_GOOGLE_REQUEST_ERROR = 20102;//服务端登录, 前往Google服务器验证token出错
    public static final int CODE_SERVER_LOGIN_GOOGLE_ACCOUNT_FORBID = 20103;//服务端登录， Google账号被封禁
    public static final int CODE_SERVER_LOGIN_IOS_REQUEST_ERROR = 20104;//服务端登录, 前往appleId服务器验证出错
    public static final int CODE_SERVER_LOGIN_GUEST_REQUEST_ERROR = 20105;//服务端登录, 获取游客token出错
    public static final int CODE_SERVER_LOGIN_CODE_ERROR = 20106;//服务端登录, code错误
    public static final int CODE_SERVER_LOGIN_TIME_OUT = 20107;//服务端登录, 登录超时
    public static final int CODE_SERVER_LOGIN_CANCEL_ACCOUNT = 20108;//服务端登录, 账号注销

    // 客户端登录错误码
    public static final int CODE_CLIENT_LOGIN_CHAIN_FAILED = 10101;//客户端登录, 通过登录链条, 登录失败
    public static final int CODE_CLIENT_LOGIN_PARAMS_PARSE_EXCEPTION = 10102;//客户端登录, 解析登录传参异常
    public static final int CODE_CLIENT_LOGIN_TOKEN_INVALID = 10103;//客户端登录，token无效
    public static final int CODE_CLIENT_LOGIN_NETWORK_EXCEPTION = 10104;//客户端登录，网络异常


    // 三方登录错误码
    public static final int CODE_THIRD_LOGIN_GOOGLE_SIGN_ACCOUNT_NULL = 30101;//三方登录，Google账号为空
    public static final int CODE_THIRD_LOGIN_GOOGLE_SIGN_RETURN_NULL = 30102;//三方登录，Google账号登录回调为空
    public static final int CODE_THIRD_LOGIN_FB_FAILED = 30103;//三方登录，FB账号登录失败
    public static final int CODE_GOOGLE_LOGIN_UNSUPPORT_PUBLIC_KEY_CREDENTIAL = 30104;//三方登录，谷歌登录 PublicKeyCredential 不支持


    // 翻译错误码
    public static final int CODE_SERVER_TRANSLATE_ERROR = 20201;//服务端调用翻译, 翻译异常

}
