package payment;

import payurl.PayUrls;

/**
 * MyCard point deduction: posts as PayPal does, to its own url, then opens the returned pay_url in the browser.
 */
public class MycardKoudianPayChannel extends PaypalPayChannel {

    @Override
    protected String getRequestUrl() {
        return PayUrls.mycardKoudianUrl;
    }
}
