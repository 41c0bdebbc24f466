// Stand-in for Samsung IAP's OwnedProductVo: an item the user owns.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private final String paymentId;
    private final String purchaseId;
    private final String itemId;
    private final String passThroughParam;
    private final boolean consumable;

    /**
     * In this stub each field is passed in directly, whereas Samsung IAP's OwnedProductVo is built
     * by parsing the store's JSON reply.
     */
    public OwnedProductVo(String paymentId, String purchaseId, String itemId, String passThroughParam,
                          boolean consumable) {
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
        this.itemId = itemId;
        this.passThroughParam = passThroughParam;
        this.consumable = consumable;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public boolean getIsConsumable() {
        return consumable;
    }

    public String dump() {
        return "itemId=" + itemId + ", paymentId=" + paymentId + ", purchaseId=" + purchaseId
                + ", consumable=" + consumable + ", passThroughParam=" + passThroughParam;
    }
}
