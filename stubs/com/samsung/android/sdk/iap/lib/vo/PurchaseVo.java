// Stand-in for Samsung IAP's PurchaseVo: the item a payment has just bought (owned from then on).
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends OwnedProductVo {
    public PurchaseVo(String paymentId, String purchaseId, String itemId, String passThroughParam,
                      boolean consumable) {
        super(paymentId, purchaseId, itemId, passThroughParam, consumable);
    }
}
