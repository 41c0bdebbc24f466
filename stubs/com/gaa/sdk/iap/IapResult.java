// Stand-in for ONE store IAP's IapResult: a response code (0 success, 1 user cancelled,
// 11 store needs update, as the callers read them) and a message.
package com.gaa.sdk.iap;

public final class IapResult {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final int code;
    private final String message;

    IapResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public int getResponseCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
