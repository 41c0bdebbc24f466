// Stand-in for ONE store IAP's PurchaseFlowParams: what a purchase flow is asked to buy.
package com.gaa.sdk.iap;

public final class PurchaseFlowParams {
    final String productId;
    final int quantity;
    final String developerPayload;

    private PurchaseFlowParams(Builder b) {
        productId = b.productId;
        quantity = b.quantity;
        developerPayload = b.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;
        private int quantity = 1;
        private String developerPayload;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The product type is dropped here, while the ONE store SDK keeps it in the flow
         * parameters.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
