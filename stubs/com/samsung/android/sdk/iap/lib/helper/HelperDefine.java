// Stand-in for Samsung IAP's HelperDefine (com.samsung.android.sdk.iap.lib.helper): the operation
// modes a caller picks between.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
