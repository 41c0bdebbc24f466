// Stand-in for Google Play Billing's ProductDetailsResponseListener: receives queried products.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
