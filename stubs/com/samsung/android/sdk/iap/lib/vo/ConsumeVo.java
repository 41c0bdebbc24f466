// Stand-in for Samsung IAP's ConsumeVo: the result of consuming one item (status 0 = consumed).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;

    public ConsumeVo(String purchaseId, int statusCode) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String dump() {
        return "purchaseId=" + purchaseId + ", statusCode=" + statusCode;
    }
}
