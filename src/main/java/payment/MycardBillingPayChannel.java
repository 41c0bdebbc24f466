package payment;

import payurl.PayUrls;

/**
 * MyCard billing: posts as PayPal does, to its own url, then opens the returned pay_url in the browser.
 */
public class MycardBillingPayChannel extends PaypalPayChannel {

    @Override
    protected String getRequestUrl() {
        return PayUrls.mycardBillingUrl;
    }
}
