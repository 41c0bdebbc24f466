// Stand-in for Google Play Billing's ProductDetails: a one-time product made from the id that was
// asked for, with a price (1,000 KRW).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() {
            return 1000L * 1000000L;
        }

        public String getPriceCurrencyCode() {
            return "KRW";
        }
    }
}
