// Stand-in for ONE store IAP's ConsumeParams: the purchase to consume.
package com.gaa.sdk.iap;

/**
 * Carries the builder's purchase to PurchaseClient.consumeAsync, which reads the field directly.
 */
public final class ConsumeParams {
    final PurchaseData purchaseData;

    private ConsumeParams(PurchaseData data) {
        purchaseData = data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private PurchaseData data;

        public Builder setPurchaseData(PurchaseData data) {
            this.data = data;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(data);
        }
    }
}
